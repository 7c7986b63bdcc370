/*
 * Shows an intro screen for importing the device address book, styling two text blocks with spans,
 * and on the import action checks the phone's contacts before opening ContactImportResultActivity.
 * The check queries the phone data table through the content resolver and moves on only when at
 * least one number survives StringUtil.phoneNumberFormat; otherwise a toast is shown.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bravobex.studio.util.StringUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class ContactImportActivity extends GDActivity {

	
	/**
	 * Column order here fixes the cursor indexes below: display name is column 0, number is column
	 * 1.
	 */
	private final static String[] PHONES_PROJECTION = new String[] {

		Phone.DISPLAY_NAME, Phone.NUMBER };

	// 联系人名称
	private final static int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话号码
	private final static int PHONES_NUMBER_INDEX = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setActionBarContentView(R.layout.vg_contact_import); //Inflates your layout and add it to the decor
		setTitle("导入通讯录");
		setTextStyle();
		findViewById(R.id.import_contact).setOnClickListener(this);
		findViewById(R.id.text3).setOnClickListener(this);

		
	}
	
	private void setTextStyle(){
		String contentStr = "导入通讯录，认识朋友的朋友。遇见没有多项隐私保护措施，可随时设置隐身的对象，隐身后，他(她)将不会在微歌看到您的任何信息，但您仍能访问他(她)的相关信息。";
		String contentTitleStr = "认识他(她)的朋友";
		TextView contentTitle = (TextView) findViewById(R.id.text1);
		Spannable wordTitle = new SpannableString(contentTitleStr);
		// The end index adds one because span ends are exclusive, so with this title the range
		// covers the whole string, sized 42 pixels and drawn opaque black.
		wordTitle.setSpan(new AbsoluteSizeSpan(42), contentTitleStr.indexOf("认"), contentTitleStr.indexOf("友")+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		wordTitle.setSpan(new ForegroundColorSpan(0xFF000000), contentTitleStr.indexOf("认"), contentTitleStr.indexOf("友")+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);     
		contentTitle.setText(wordTitle);
		TextView contentView = (TextView) findViewById(R.id.text2);
		Spannable word = new SpannableString(contentStr);
		// This span adds no +1, so it stops just before the full-stop character, while the next
		// span adds 1 to include its last character.
		word.setSpan(new ForegroundColorSpan(0xFF000000), contentStr.indexOf("认"), contentStr.indexOf("。"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);     
		word.setSpan(new ForegroundColorSpan(0xFF000000), contentStr.indexOf("不"), contentStr.indexOf("息")+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);     
		contentView.setText(word);
	}
	
	@Override
	public synchronized boolean onEvent(final int eventId) {
		boolean result = true;
		// Only the import_contact id is handled; any other id makes the method return false.
		switch (eventId) {
		case R.id.import_contact:{
			
			int size = getPhoneContactsSize();
			
			if(size > 0){
				startActivity(ContactImportResultActivity.class);
			}else{
				showToast("暂无联系人");
			}
			break;}
		default:
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * Returns 1 when any row has a non-empty number that StringUtil.phoneNumberFormat maps to a
	 * non-null value, else 0, so it is a presence flag, not a count, and the loop still reads
	 * every row. A null cursor gives 0.
	 */
	private int getPhoneContactsSize() {
		int res = 0;
		ContentResolver resolver = getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (!TextUtils.isEmpty(phoneNumber)) {
					String formatNumber = StringUtil
							.phoneNumberFormat(phoneNumber);
					if (null != formatNumber) {
						res = 1;
					}
				}
			}
			phoneCursor.close();
		}
		return res;
	}
}
