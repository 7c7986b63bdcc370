/*
 * Shows a group-order submit screen. Tapping either the submit button or its surrounding layout
 * opens the payment screen. Tapping the points icon flips a selection flag and swaps the icon to
 * match.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * 提交订单的界面
 *
 *
 */
public class OrderByGroupActivity extends GDActivity {

    private ImageView scoreBtn;
    private Button submitBtn;
    private View submitLayout;
    
    // 选择积分按钮的状态
    private boolean choose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	super.setActionBarContentView(R.layout.screen_order_bygroup);
    	setTitle("提交订单");
    	registerComponent();
    }
    
    private void registerComponent(){
    	submitBtn = (Button) findViewById(R.id.order_bygroup_submit_btn);
		submitBtn.setOnClickListener(listener);
		submitLayout = findViewById(R.id.order_bygroup_submit_layout);
		submitLayout.setOnClickListener(listener);
		
		scoreBtn = (ImageView) findViewById(R.id.order_bygroup_score_btn);
		scoreBtn.setOnClickListener(listener);
    }

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The submit button and its layout share one case, so a tap anywhere on the submit
			// area behaves the same.
			switch (v.getId()) {
			case R.id.order_bygroup_submit_btn:
			case R.id.order_bygroup_submit_layout:
				startActivity(OrderPayAcitivity.class);
				break;
			case R.id.order_bygroup_score_btn:
				changeScoreStyle();
				break;
			}
		}
	};
	
	/**
	 * The flag and the icon change together. When choose becomes false the icon is
	 * pay_icon_choose, and when it becomes true it is pay_icon_choose_s. Because choose starts
	 * false, the first tap selects.
	 */
	private void changeScoreStyle() {
		if (choose) {
			choose = false;
			scoreBtn.setBackgroundResource(R.drawable.pay_icon_choose);
		} else {
			choose = true;
			scoreBtn.setBackgroundResource(R.drawable.pay_icon_choose_s);
		}
	}
}
