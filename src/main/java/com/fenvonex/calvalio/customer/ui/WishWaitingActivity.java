/*
 * Shows a waiting screen after a wish is sent. A 200 ms timer flips between two images, and after
 * 15 ticks it shows how many shops received the wish. One second later it opens a dialog whose
 * buttons close the screen with a result code. The shop count must already be in Session under
 * "count". The back key is swallowed, so the user leaves only through the dialog or the commit
 * event.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravobex.studio.activity.PopupDialog;
import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WishWaitingActivity extends GDActivity{
	private ImageView img;
	private TextView numberTxt,numShopTxt;
	private Timer timer = new Timer();
	private Timer timeShow = new Timer();
	/**
	 * index selects the frame in imgs; tag counts timer ticks; size is the number of frames.
	 */
	private int index,count,tag,size = 2;
	private int[] imgs = {R.drawable.calvalio_anim01,R.drawable.calvalio_anim02};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unboxes the Session value, so "count" must hold an Integer before this screen starts.
		count = (Integer)Session.getSession().get("count");
		super.setActionBarContentView(R.layout.screen_wishwaiting);
		setTitle("等待接单");
		registerComponent();		
		// Starts the frame animation right away and repeats it every 200 ms on the timer thread.
		timer.schedule(changeTask, 0, 200);
		
	}
	
	TimerTask changeTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
	        // Alternates 1, 0, 1, … when size is 2; for example, index 1 becomes 2 % 2 = 0.
	        index = ++index % size;
	        message.what = index; // 通知切换图片
	        tag++;
	        handler.sendMessage(message);
		}
	};
	
	/**
	 * Runs once, one second after the animation stops. It posts message 101 so the dialog is shown
	 * on the main thread.
	 */
	TimerTask showDialog = new TimerTask() {
		
		@Override
		public void run() {
			Message message = new Message();
            message.what = 101; 
            mhandler.sendMessage(message);
			
		}
	};	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {  
		  
		@Override  
		public void handleMessage(Message msg) {   
			// Image updates happen here because the timer thread must not touch views.
			img.setImageResource(imgs[msg.what]);  
				// After 15 ticks, about three seconds at 200 ms each, the animation stops, the
				// image is hidden and the count is shown.
				if(tag>=15 && changeTask.cancel())
				{
					changeTask.cancel();
					img.setVisibility(View.GONE);
					numberTxt.setText(count+"");
					numShopTxt.setText("已发送给"+count+"个商家请等待商家接单哟");
					timeShow.schedule(showDialog, 1000);
					
				}
			super.handleMessage(msg);
			
			
		}
		
	};
	
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {  
		  
		@Override  
		public void handleMessage(Message msg) {   
				if(msg.what==101){
					showComfirmDDDialog("已成功将订单发送给"+count+"个商家，您可以到我的订单中查看订单状态。");
				}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public synchronized boolean onEvent(int id) {
		boolean result = true;
		switch(id)
		{
			case R.id.commit:
				showComfirmDDDialog("已成功将订单发送给"+count+"个商家，您可以到我的订单中查看订单状态。");
				break;
			// Unknown event ids return false.
			default: result = false; break;
		}
		return result;
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the screen can't be left without choosing a dialog button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
	
		return false;  
	}  
	
	private void registerComponent()
	{
		numberTxt = (TextView)findViewById(R.id.text_number);
		numberTxt.setText("");
		numShopTxt = (TextView)findViewById(R.id.text_person);
		numShopTxt.setText("正在发送周围商家~");
		img=(ImageView)findViewById(R.id.img);
		
	}

	
	private PopupDialog exitDialog;
	private void showComfirmDDDialog(String msg) {
		exitDialog = new PopupDialog(this);
		exitDialog.setGravity(Gravity.CENTER);
		exitDialog.setTitle("提示");
		exitDialog.setNegativeButton("我知道了",new PopupDialog.DialogOnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackAction(RESULT_OK);
				
			}
		});
		exitDialog.setPositiveButton("查看订单",new PopupDialog.DialogOnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "View orders" closes with result code 119, which the caller can tell apart from
				// RESULT_OK.
				onBackAction(119);
				
			}
		});
		exitDialog.setMessage(msg);
		exitDialog.setIcon(R.drawable.dialog_alert_ic);
		exitDialog.show(getWindow().getDecorView(), -1, -1);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels both timers so no tick or dialog post arrives after the screen stops. A
		// cancelled java.util.Timer can't be scheduled again.
		timer.cancel();
		timeShow.cancel();
	}

}
