/*
 * Collects a reservation's party time, group-size bracket, budget and notes, then passes them as
 * strings to OrderEditInfoActivity for confirmation. The launching intent supplies mentor and shop
 * ids and names plus a size count. setCheckedCount maps that count onto one of four radio buttons,
 * and getCheckedCount maps the selection back to "5", "10", "15" or "16". onEvent switches on view
 * and string-resource ids, and onActivityResult routes the results that come back: a finished
 * login replays the commit, and any non-cancelled result from the confirmation screen closes this
 * one. Leaving by the back key or the action bar first asks for confirmation.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.wigdet.ChooseActivitysPersonCountDialog;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.fenvonex.calvalio.customer.wigdet.TimePickWithDurationDialog;
import com.bravobex.studio.util.DateUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderEditActivity extends GDActivity {
	private int shopId;
	private String mentorName;
	private int mentorId;
	private String shopName;
	private int count;
	/**
	 * The mentor id is stored under "mentorId", and onCreate reads every key back with matching
	 * names. Missing ids default to -1 and a missing count defaults to 0.
	 */
	public static Intent getIntent(Context context, int mentor, String mentorName,
			int shopId, String shopName, int count) {
		Intent intent = new Intent(context, OrderEditActivity.class);
		intent.putExtra("mentorId", mentor);
		intent.putExtra("mentorName", mentorName);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		intent.putExtra("count", count);
		return intent;
	}

	private final static int NET_REQ_COMMIT = 1;

	private static final int ORDER_INFO = 2;
	private final static int ACITIVITY_LOGIN = 26;
	
	/**
	 * Holds the chosen party time. onCreate starts it two hours after creation. The time dialog
	 * can later replace it with the Calendar it returns, but only when that Calendar is later than
	 * the present.
	 */
	private Calendar mPartyTime = Calendar.getInstance();


	private EditText mDesc_ET;
	private TextView mTime_TV;

	private EditText mBudget_ET;

	private RadioButton threeToFiveRadioBtn;
	// 2.6~10
	private RadioButton sixToTenRadioBtn;
	// 3.11~15
	private RadioButton elevenToFiftyRadioBtn;
	// 4.>15
	private RadioButton fiftyUpRadioBtn;
	
	/**
	 * This field is read only by the mentor-choice case in onEvent, where a value of 1 or less
	 * allows the chooser to open. No code here assigns it, so it keeps its default value.
	 */
	private int mChooseType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_order_edit);
		getGDActionBar().setTitle("预订");
		shopId = getIntent().getIntExtra("shopId", -1);
		mentorName=getIntent().getStringExtra("mentorName");
		mentorId= getIntent().getIntExtra("mentorId", -1);
		shopName=getIntent().getStringExtra("shopName");
		count= getIntent().getIntExtra("count", 0);
		mPartyTime.add(Calendar.HOUR, 2);
		mDesc_ET = (EditText) findViewById(R.id.desc);
		mJoinNumber_TV = (TextView) findViewById(R.id.join_number);
		mBudget_ET = (EditText) findViewById(R.id.budget);
		mTime_TV = (TextView) findViewById(R.id.time_tv);
		findViewById(R.id.time_container).setOnClickListener(this);
		

		mTime_TV.setText(formatDate(mPartyTime));

		findViewById(R.id.join_layout).setOnClickListener(this);
		threeToFiveRadioBtn = (RadioButton) findViewById(R.id.three_to_five_radiobtn);
		sixToTenRadioBtn = (RadioButton) findViewById(R.id.six_to_ten_radiobtn);
		elevenToFiftyRadioBtn = (RadioButton) findViewById(R.id.eleven_to_fifty_radiobtn);
		fiftyUpRadioBtn = (RadioButton) findViewById(R.id.fifty_up_radiobtn);
		
		// With the default count of 0, the 3~5 button is checked. A count other than 0, 5, 10, 15
		// or 16 leaves all four buttons as the layout set them.
		setCheckedCount(count);
		findViewById(R.id.commit_btn).setOnClickListener(this);

		mBudget_ET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a field whose entire content is "0" gets cleared, so a budget cannot be
				// just zero. For example, typing "0" into an empty field empties it, while "50" is
				// kept.
				if (s.length() == 1 && "0".equals(s.toString())) {
					mBudget_ET.setText("");
				}
			}
			
		});
	}

	String formatDate(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm");
		return format.format(calendar.getTime());
	}

	/**
	 * Joins the member id and the current epoch milliseconds with no separator. For example,
	 * member 42 at millisecond 123456 gives "42123456". Requires a signed-in user.
	 */
	String createPartyCode() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(mApp.mUserInfo.memberId));
		sb.append(String.valueOf(System.currentTimeMillis()));
		return sb.toString();
	}

	/**
	 * 处理事件
	 * 
	 * @param position
	 */
	public synchronized boolean onEvent(int position) {
		boolean result = true;
		switch (position) {
		case R.id.commit_btn:
		case R.id.commit:
			// When no user is signed in, login starts with R.id.commit as its request code.
			// onActivityResult then calls onEvent with that id, so the commit runs again once
			// login succeeds.
			if (mApp.mUserInfo == null) {
				startActivityForResult(LoginActivity.class, R.id.commit);
			} else {
				// substring(0, 16) keeps the first 16 characters of the formatted time. It throws
				// StringIndexOutOfBoundsException if DateUtil returns a shorter string.
				String time=DateUtil.toDateAndTimeStr(mPartyTime);
				startActivityForResult(OrderEditInfoActivity.getIntent(this, String.valueOf(mentorId), mentorName, 
						String.valueOf(shopId), shopName, getCheckedCount(), mBudget_ET.getText().toString(),
						time.substring(0, 16), mDesc_ET.getText().toString()), ORDER_INFO);
				// 提交后仍交给父类处理
				result = super.onEvent(position);
			}
			break;
		case R.id.join_layout:
			//选择活动参与人数
			chooseActivitysPersonCount();
			break;
		case R.id.time_container:
			TimePickWithDurationDialog dialog = new TimePickWithDurationDialog(
					this, mPartyTime.getTime(),0);
			dialog.show();
			dialog.setTitle("选择时间");
			dialog.setOnCommitListener(new TimePickWithDurationDialog.OnCommitListener() {

				@Override
				public void onCommit(DialogInterface dialog, Calendar consumeTime,
						int duration) {
					Calendar calendar = Calendar.getInstance();
					// Only a time strictly later than the moment of commit is accepted. Otherwise
					// the earlier time and label stay and a toast is shown. The dialog closes in
					// both cases.
					if (consumeTime.compareTo(calendar) > 0) {
						mPartyTime = consumeTime;
						mTime_TV.setText(formatDate(mPartyTime));
					}else {
						//到店的时间应该大于当前时间！
						showToast("到店时间不能小于当前时间");
						}		
					dialog.dismiss();
				}
				
			});
			break;
		case R.string.choose_process_mentor:
			// A shop id of 0 or below, including the -1 default for a missing extra, blocks the
			// mentor chooser and shows a toast instead.
			if (shopId <= 0) {
				showToast("请先选择场所");
			} else if (mChooseType <= 1) {
				Intent intent = new Intent(this, ContactChooseListActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("type", 2);
				intent.putExtra("businessId", shopId);
				startActivityForResult(intent, R.string.choose_process_mentor);
			}
			break;
		case R.string.choose_process_people:
			Intent intent = new Intent(this, ContactChooseListActivity.class);
			intent.putExtra("mode", 2);
			intent.putExtra("type", 5);
			intent.putExtra("memberId", mApp.mUserInfo.memberId);
			startActivityForResult(intent, R.string.choose_process_people);
			break;
		default:
			result = super.onEvent(position);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int fromId, int resultCode, Intent data) {
		// A cancelled result of any kind is dropped here. This means a cancelled login does not
		// replay the commit, and a cancelled confirmation keeps this screen open.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (fromId) {
		case R.id.commit:
			onEvent(fromId);
			break;
		case R.string.choose_process_people:
			mTime_TV.setText(formatDate(mPartyTime));
			break;
		// Results for request code 9987, the one used by startPhotoZoom, are ignored.
		case 9987:
			break;
		case ORDER_INFO:
			finish();
			break;
		default:
			if (this.onActivityResultInner(fromId, resultCode, data)) {
			}
			break;
		}
	}

	/**
	 * 截取图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 9987);
	}

	@Override
	public void onShowProgress(int taskId) {
		super.onShowProgress(taskId);
		switch (taskId) {
		// During the commit request, the progress dialog cannot be dismissed by back or by
		// touching outside it.
		case NET_REQ_COMMIT:
			mNetworkManager.getProcessBar().setCancelable(false);
			mNetworkManager.getProcessBar().setCanceledOnTouchOutside(false);
			
			break;
		default:
			break;
		}
	}
	
	private TextView mJoinNumber_TV;
	
	private void chooseActivitysPersonCount(){
		// The dialog starts from the current text of the participant count. If that text is blank
		// after trimming, it starts from the hint instead. The string the user commits replaces
		// the text as is.
		ChooseActivitysPersonCountDialog dialog = new ChooseActivitysPersonCountDialog(this, mJoinNumber_TV.getText().toString().trim().isEmpty()?mJoinNumber_TV.getHint().toString().trim():mJoinNumber_TV.getText().toString().trim());
		dialog.show();
		dialog.setTitle("选择活动参与人数");
		dialog.setOnCommitPersonCountListener(new ChooseActivitysPersonCountDialog.OnCommitPersonCountListener() {
			
			@Override
			public void onCommit(DialogInterface dialog, String people) {
				mJoinNumber_TV.setText(people);
				dialog.dismiss();
			}
		});
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted and consumed. Repeated key events from holding
        // the button fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	reminderDalog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    private void reminderDalog() {
		// Only a click on the OK button finishes the activity. A null view or any other button
		// leaves the screen open.
		new ReminderDialog(this, "真的要取消预定吗？", "确定", "取消", true, new ReminderDialog.OnReminderClickListener() {

			@Override
			public void onReminderClick(View view) {
				if(view != null) {
					switch(view.getId()) {
					case R.id.dialog_ok:
						finish();
						break;
					}
				}
			}
			
		}).show();
	}
    
   
    /**
     * The checks run in order and a later match overwrites an earlier one, so if several buttons
     * were checked the last one wins. With none checked, the result is "5". The bracket 3~5 maps
     * to "5", 6~10 to "10", 11~15 to "15", and above 15 to "16".
     */
    private String getCheckedCount(){
        String count="5";
        if(threeToFiveRadioBtn.isChecked()){
            count="5";
        }
        if(sixToTenRadioBtn.isChecked()){
            count="10";
        }
        if(elevenToFiftyRadioBtn.isChecked()){
            count="15";
        }
        if(fiftyUpRadioBtn.isChecked()){
            count="16";
        }
        return count;
    }

    private void setCheckedCount(int c){
        switch (c){
            case 0:
                threeToFiveRadioBtn.setChecked(true);
                break;
            case 5:
            	threeToFiveRadioBtn.setChecked(true);
               break;
            case 10:
                sixToTenRadioBtn.setChecked(true);
               break;
            case 15:
                elevenToFiftyRadioBtn.setChecked(true);
               break;
            case 16:
                fiftyUpRadioBtn.setChecked(true);
               break;
        }
    }



	@Override
	protected void onBackAction() {
		reminderDalog();
	}





}
