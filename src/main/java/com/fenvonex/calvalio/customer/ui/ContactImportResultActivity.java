/*
 * Reads formatted phone numbers from the device contacts, uploads them with the member id, and
 * splits the server's reply into contacts to follow and contacts to invite by SMS. onCreate must
 * fill mContactList before refreshDataAsync queues the upload, because refreshData serializes that
 * list. On a result with code 0, onNetFinished stores the returned contacts in mMatchedList, and
 * refreshList sorts both lists by number and rebuilds mFavoriteList and mInviteList, which
 * ContactAdapter shows as up to two groups.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.parser.ContentListParser;
import com.bravobex.studio.util.StringUtil;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListItem;
import com.evrira.util.ImageHelper;
import com.evrira.util.ViewUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDExpandableListActivity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;

public class ContactImportResultActivity extends GDExpandableListActivity {
	/**
	 * Task id given to addTask and matched again in onNetFinished to route the upload result.
	 */
	public static final int NET_TASK_ID_SYNC_CONTACT = 984;

	private final static String[] PHONES_PROJECTION = new String[] {

	Phone.DISPLAY_NAME, Phone.NUMBER };

	// 联系人名称
	private final static int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话号码
	private final static int PHONES_NUMBER_INDEX = 1;

	ContactAdapter mAdapter;
	/**
	 * Device contacts; each is a Contact with nickName holding the display name and userCode the
	 * formatted number.
	 */
	private List<Content> mContactList = new ArrayList<Content>();
	/**
	 * Contacts returned by the upload call, replaced on each successful result.
	 */
	private List<Content> mMatchedList = new ArrayList<Content>();
	private List<Content> mInviteList = new ArrayList<Content>();// 可邀请中的数据集
	private List<Content> mFavoriteList = new ArrayList<Content>();// 待关注中的数据集

	/**
	 * 可邀请，待关注
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("添加通讯录好友");
		getPhoneContacts();
		Config.getInstance().setIsImported(true);
		refreshDataAsync(null, 0, 10);

		mAdapter = new ContactAdapter(this);
		setListAdapter(mAdapter);

		// Remove default group indicator
		ExpandableListView expandableListView = getExpandableListView();
		expandableListView.setGroupIndicator(null);

	}

	@Override
	public int createLayout() {

		return R.layout.vg_mixed_main;
	}

	/*-------------- Sync Contact Thread ----------------------------------------------------------------------*/

	void refreshDataAsync(final String type, final int pageNo, final int pageSize) {
		// Create our task.

		addTask(NET_TASK_ID_SYNC_CONTACT, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult result) {
				return refreshData(type, pageNo, pageSize);
			}
		});
	}

	/**
	 * Builds a JSON array such as [{"contact":"name","mobile":"number"}] from mContactList and
	 * sends it with the member id as the uploadContact call, parsing the reply with a
	 * ContentListParser of Contact. Any exception is printed and null is returned.
	 */
	Object refreshData(final String type, final int pageNo, final int pageSize) {
		Object res = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			StringWriter sw = new StringWriter();
			
			try {
				JsonGenerator jg = mapper.getJsonFactory().createJsonGenerator(sw);
				jg.writeStartArray();
				for (Content o : mContactList) {
					// The cast relies on every entry having been added by getPhoneContacts as a
					// Contact.
					Contact item = (Contact) o;					
					jg.writeStartObject();
					jg.writeStringField("contact", item.nickName);
					jg.writeStringField("mobile", item.userCode);
					jg.writeEndObject();
				}
				jg.writeEndArray();
				jg.close();
			} catch (IOException e) {
				// A write failure is only printed; the upload still goes out with whatever text
				// the writer holds.
				e.printStackTrace();
			}
			HashMap<String, String> maps = new HashMap<String, String>();
			 
			maps.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
			maps.put("contact", sw.toString());
			res = mApp.getWebServiceController("demo").commit("uploadContact", maps, false, new ContentListParser<Contact>());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Rows whose number is empty or that StringUtil.phoneNumberFormat maps to null are skipped;
	 * the rest are appended, so repeated numbers give repeated entries.
	 */
	private void getPhoneContacts() {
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
						String contactName = phoneCursor
								.getString(PHONES_DISPLAY_NAME_INDEX);
						Contact bean = new Contact();
						bean.nickName = contactName;
						bean.userCode = formatNumber;
						mContactList.add(bean);
					}
				}
			}
			phoneCursor.close();
		}
	}

	@Override
	public void onNetFinished(int aTaskId, int subId, final ResponseResult aResult) {
		switch (aTaskId) {
		case NET_TASK_ID_SYNC_CONTACT: {
			// A non-zero code shows the server message and leaves the lists unchanged; a
			// successful reply that is not a List leaves mMatchedList empty, so every local
			// contact lands in the invite group.
			if (aResult.code == 0) {
				mMatchedList.clear();
				if (aResult.mContent instanceof List<?>) {
					mMatchedList.addAll((List<Contact>) aResult.mContent);
				}
				refreshList();

			} else {
				showToast(aResult.msg);
			}
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Rebuilds both display lists from scratch. For example, local numbers A, B, C with server
	 * matches B and C, where C has isCollected 1, give invite list [A] and follow list [B].
	 */
	private void refreshList(){
		
		mFavoriteList.clear();
		mInviteList.clear();
		Comparator comp = new SortComparator();
		// binarySearch needs both lists ordered by phone number
		Collections.sort(mContactList, comp);
		Collections.sort(mMatchedList, comp);
		for(Content item : mContactList){
			int pos = Collections.binarySearch(mMatchedList, item, comp);
			if(pos < 0) { mInviteList.add(item); }
		}
		for(Content item : mMatchedList){
			// Matched contacts with isCollected 1 are left out; the rest take the local display
			// name as trueName when the number is found locally, and if several local entries
			// share a number, whichever index binarySearch lands on supplies the name.
			Contact content = (Contact)item;
			if(content.isCollected != 1){
				int pos = Collections.binarySearch(mContactList, item, comp);
				if(pos >=0) { 
					Contact itemRef = (Contact)mContactList.get(pos);
					content.trueName = itemRef.nickName;
				}
				mFavoriteList.add(item);
			}
		}
		mAdapter.notifyDataSetChanged();
		
	}

	/**
	 * Maps group 0 to mFavoriteList and group 1 to mInviteList, but treats an empty follow list as
	 * absent so the invite group then sits at position 0.
	 */
	class ContactAdapter extends BaseExpandableListAdapter {

		protected LayoutInflater mInflater = null;
		Context mContext;
		public ImageWrapper mImageWrapper;

		public ContactAdapter(Activity context) {
			mContext = context;
			mInflater = context.getLayoutInflater();
			mImageWrapper = new ImageWrapper(ContactImportResultActivity.this, ImageHelper
					.initImageOptions(mContext, ViewUtils.dpToPx(context, 6),
							100));
		}

		public boolean isExpandableChild(int groupPosition, int childPosition) {
			return false;
		}

		public void setExpandedGroup(int groupPosition) {

			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// With no follow entries, group 0 reports the invite count instead, matching
			// getGroupCount, which then returns 1.
			int numberOfChildren = getChildrenCountInner(groupPosition);
			if (numberOfChildren == 0) {
				numberOfChildren = getChildrenCountInner(groupPosition + 1);
			}
			Log.d(TAG, groupPosition + " child count:" + numberOfChildren);
			return numberOfChildren;
		}

		public int getChildrenCountInner(int groupPosition) {
			return groupPosition == 0 ? mFavoriteList.size()
					: mInviteList.size();
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = null;
			
			
			
			Content line = null;
			
			// Same shift as getChildrenCount: when the follow list is empty, position 0 is
			// rendered from mInviteList.
			if(getChildrenCountInner(groupPosition) == 0){
				groupPosition++;
			}

			if (groupPosition == 0) {
				
				if (convertView == null || !(convertView instanceof ContactListItemOfPhone)) {
					v = new ContactListItemOfPhone(mContext, mImageWrapper);
				} else {
					v = convertView;
				}
				
				final Button btn = (Button)v.findViewById(R.id.btn_invite);
				btn.setText("关 注");
				line = mFavoriteList.get(childPosition);
				// The contact rides on the button tag, and a recycled view gets a fresh tag and
				// listener on each bind, so the click acts on the row last bound.
				btn.setTag(line);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						favarite((Contact)v.getTag());
						btn.setText("已关注");
					}
				});
				
			} else {
				
				if (convertView == null || !(convertView instanceof ContactListItemOfPhone)) {
					v = new ContactListItemOfPhone(mContext, mImageWrapper);
				} else {
					v = convertView;
				}
				Button btn = (Button)v.findViewById(R.id.btn_invite);
				btn.setText("邀 请");
				line = mInviteList.get(childPosition);
				 btn.setOnClickListener(new View.OnClickListener() {
					 
					 @Override
					 public void onClick(View v) {
						 // The listener captures childPosition and reads mInviteList at click
						 // time, opening an SMS app addressed to that contact's number with a
						 // prefilled invitation text.
						 Uri uri = Uri.parse("smsto:"+((Contact) mInviteList.get(childPosition)).userCode);
						 Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						 it.putExtra("sms_body", "我在用微歌邀请你派对，人多更优惠，快来参加我的活动吧！(http://invite.example/V36/app/normaluser.html?memberId="+mApp.mUserInfo.memberId+")");
						 startActivity(it);
					 }
				 });
				
			}
			BaseListItem item = (BaseListItem)v;
			item.bind(mContext, line);

			return v;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			int groups = 0;
			// Counts one group per non-empty list, so the result is 0, 1 or 2; at 0 it calls
			// setEmptyView.
			if(getChildrenCountInner(0) > 0){
				groups++;
			}
			if(getChildrenCountInner(1) > 0){
				groups++;
			}
			if(groups == 0){
				setEmptyView(2);
			}
			Log.d(TAG, "group count:" + groups);
			return groups;
		}

		@Override
		public long getGroupId(int groupPosition) {
			Log.d(TAG, "group id:" + groupPosition);
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			int groupID = groupPosition;

			if (convertView == null) {
				convertView =
                        LayoutInflater.from(mContext)
                                .inflate(R.layout.menu_row_category, parent, false);

			}
			String groupName = "";
			// Same shift as for children: an empty follow list makes position 0 show the invite
			// header, so counts of 0 and 3 give one group titled with 3.
			int hasFavarite = getChildrenCountInner(groupID);
			if(hasFavarite == 0){
				groupID++;
			}
			
			if(groupID == 0){
				
				groupName = getChildrenCountInner(0) + "个好友待添加";
				((TextView) convertView).setText(groupName);
				if(hasFavarite == 0){
					groupID++;
					groupName = getChildrenCountInner(1) + "个好友可邀请";
					((TextView) convertView).setText(groupName);
				}
			}else{
				groupName = getChildrenCountInner(1) + "个好友可邀请";
			}
			
			((TextView) convertView).setText(groupName);

			ExpandableListView eLV = (ExpandableListView) parent;
			eLV.expandGroup(groupPosition);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Only the source lists are emptied; mFavoriteList and mInviteList keep their entries
		 * until refreshList runs.
		 */
		public void clear() {
			mContactList.clear();
			mMatchedList.clear();
			notifyDataSetChanged();
		}

	}
	
	public class SortComparator implements Comparator{

		
		@Override
		public int compare(Object lhs, Object rhs) {
			Contact lhsContact = (Contact)lhs;
			Contact rhsContact = (Contact)rhs;
			// Orders by the formatted number string, the key refreshList sorts and searches by;
			// entries with equal numbers compare as equal.
			return lhsContact.userCode.compareTo(rhsContact.userCode);
		}
		
	}
}
