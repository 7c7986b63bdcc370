/*
 * Rating screen for one order, whose id is read from Session. Three rating bars share one
 * listener; any change redraws all three labels as double the star value, for example 3.5 stars
 * shows "7.0分". The commit action bar item only reads the typed text in onEvent.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class OrderEvaluateActivity extends GDActivity {
	private EditText contentTxt;
	private RatingBar hjRb;
	private RatingBar fwRb;
	private RatingBar sbRb;
	private TextView hjTxt;
	private TextView fwTxt;
	private TextView sbTxt;
	private int orderId;
	private String hjel;
	private String fwel;
	private String sbel;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Session value is turned to a string and parsed, so it must be present and numeric;
		// otherwise Integer.valueOf throws.
		orderId = Integer.valueOf(Session.getSession().get("orderId").toString());
		Log.d("orderId", String.valueOf(orderId));
		super.setActionBarContentView(R.layout.screen_evaluate);
		setTitle("我要评价");
		// Adds the action bar item whose id is handled by onEvent.
		addActionBarItem("发布", R.id.commit);
		registerComponent();
	}
	@Override
    public synchronized boolean onEvent(int id) {
        boolean handled = true;
        switch (id) {
        case R.id.commit:
        	// Pressing the commit item only captures the comment text into content.
        	content = contentTxt.getText().toString();
			break;

		default:
			handled=false;
			break;
		}
        
		return handled;
	}
	/**
	 * Must run after setActionBarContentView in onCreate, since the views come from
	 * screen_evaluate.
	 */
	private void registerComponent(){
		this.contentTxt = (EditText) findViewById(R.id.evaluate_ed);
		this.hjRb = (RatingBar) findViewById(R.id.evaluate_hj_rb);
		this.hjRb.setOnRatingBarChangeListener(rblistener);
		this.fwRb = (RatingBar) findViewById(R.id.evaluate_fw_rb);
		this.fwRb.setOnRatingBarChangeListener(rblistener);
		this.sbRb = (RatingBar) findViewById(R.id.evaluate_sb_rb);
		this.sbRb.setOnRatingBarChangeListener(rblistener);
		this.hjTxt = (TextView) findViewById(R.id.evaluate_hj_txt);
		this.fwTxt = (TextView) findViewById(R.id.evaluate_fw_txt);
		this.sbTxt = (TextView) findViewById(R.id.evaluate_sb_txt);
	}
	
	private RatingBar.OnRatingBarChangeListener rblistener = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// All three bars are reread on every change, whichever bar fired, so every label and
			// stored score stays current. A 4-star bar shows "8.0分" and stores "8.0".
			OrderEvaluateActivity.this.hjTxt.setText(hjRb.getRating() * 2 + "分");
			OrderEvaluateActivity.this.hjel=String.valueOf(hjRb.getRating() * 2);
			OrderEvaluateActivity.this.fwTxt.setText(fwRb.getRating() * 2 + "分");
			OrderEvaluateActivity.this.fwel = String.valueOf(fwRb.getRating() * 2);
			OrderEvaluateActivity.this.sbTxt.setText(sbRb.getRating() * 2 + "分");
			OrderEvaluateActivity.this.sbel=String.valueOf(sbRb.getRating() * 2);
		}
	};
}
