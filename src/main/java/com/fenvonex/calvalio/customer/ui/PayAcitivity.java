/*
 * Lets the user pick one of three payment options and then go on to the order screens. Each option
 * has an icon and a row layout, and both route through one shared listener to changePayWayStyle
 * with the option's index, which records a code in payWayStr and highlights that icon. The pay
 * button or its row opens OrderWrapperActivity directly. onEvent instead shows a dialog whose
 * online-pay button toasts the chosen code before opening the same screen.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bravobex.studio.activity.PopupDialog;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class PayAcitivity extends GDActivity {

	/**
	 * Number of payment options; it sizes both view arrays and bounds the highlight loop.
	 */
	private static final int size = 3;
	private Button payBtn;
	private View payLayout;
	private ImageView[] payWay;
	private View[] payWayLayout;
	/**
	 * Code of the chosen option; it stays empty until an option is tapped.
	 */
	private String payWayStr = "";
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_zfb_layout:
			case R.id.pay_zfb_btn:
				changePayWayStyle(0);
				break;
			case R.id.pay_wxzf_layout:
			case R.id.pay_wxzf_btn:
				changePayWayStyle(1);
				break;
			case R.id.pay_cxk_layout:
			case R.id.pay_cxk_btn:
				changePayWayStyle(2);
				break;
			case R.id.pay_layout:
			case R.id.pay_btn:
				startActivity(OrderWrapperActivity.class);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.screen_pay);
		setTitle("我要抛单");
		registerComponent();
	}
	
	@Override
	public synchronized boolean onEvent(int id) {
		showComfirmDDDialog("小薇提示您，使用在线支付可享受积分优惠哟.");
		return true;
	}
	
	private void registerComponent() {
		payLayout = findViewById(R.id.pay_layout);
		payLayout.setOnClickListener(listener);
		payBtn = (Button) findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(listener);
		payWay = new ImageView[size];
		payWay[0] = (ImageView) findViewById(R.id.pay_zfb_btn);
		payWay[0].setOnClickListener(listener);
		payWay[1] = (ImageView) findViewById(R.id.pay_wxzf_btn);
		payWay[1].setOnClickListener(listener);
		payWay[2] = (ImageView) findViewById(R.id.pay_cxk_btn);
		payWay[2].setOnClickListener(listener);
		payWayLayout = new View[size];
		payWayLayout[0] = findViewById(R.id.pay_zfb_layout);
		payWayLayout[0].setOnClickListener(listener);
		payWayLayout[1] = findViewById(R.id.pay_wxzf_layout);
		payWayLayout[1].setOnClickListener(listener);
		payWayLayout[2] = findViewById(R.id.pay_cxk_layout);
		payWayLayout[2].setOnClickListener(listener);
	}

	/**
	 * index must be 0 to 2, as the listener passes; it indexes payWay without a bounds check.
	 */
	private void changePayWayStyle(int index) {
		if (index == 0) {
			payWayStr = "ZFB";
		} else if (index == 1) {
			payWayStr = "XYK";
		} else if (index == 2) {
			payWayStr = "CXK";
		}
		// All icons are reset first, so exactly one stays highlighted after the call.
		for (int i = 0; i < size; i++) {
			payWay[i].setBackgroundResource(R.drawable.pay_icon_choose);
		}
		payWay[index].setBackgroundResource(R.drawable.pay_icon_choose_s);
	}

	private void showComfirmDDDialog(String msg) {
		PopupDialog exitDialog = new PopupDialog(this);
		exitDialog.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		// The in-store button's handler is empty, so it adds no action of its own.
		exitDialog.setNegativeButton("到店支付", new PopupDialog.DialogOnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		exitDialog.setPositiveButton("在线支付", new PopupDialog.DialogOnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("支付方式："+payWayStr);
				startActivity(OrderWrapperActivity.class);
			}
		});
		exitDialog.setMessage(msg);
		exitDialog.setIcon(R.drawable.dialog_alert_ic);
		exitDialog.show(getWindow().getDecorView(), -1, -1);
	}
}
