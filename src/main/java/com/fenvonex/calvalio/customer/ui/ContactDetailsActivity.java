/*
 * Shows one member's profile as a pull-to-refresh list: a stack of header views sits above a list
 * of that member's dynamics. onCreate reads the member and business ids from the Intent, builds
 * the headers and starts loading the contact. Once onNetFinished receives the Contact, it attaches
 * the headers (all of them only when verifyStatus is 1), requests the side lists and fetches the
 * dynamic list page by page. Each dynamic may be held in three places: the favourable header (at
 * most two items), the list adapter and saveDynamics. Praise and delete results, and the
 * broadcasts this activity sends and also receives, are applied to all three by matching
 * dynamicId.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.Label;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.Praise;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.ServItem;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.adapter.ContactDetailsDynamicAdapter;
import com.fenvonex.calvalio.customer.utils.NetTools;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailCanOffeHeader;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailFavourable;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailLabelHeader;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailServiceBusinessHeader;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailServiceHeader;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailSetMealHeader;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailUserInfoHeader;
import com.fenvonex.calvalio.customer.wigdet.ContactDetailsFooter;
import com.fenvonex.calvalio.customer.wigdet.PullRefreshListView;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.bravobex.studio.util.LocationUtil;
import com.evrira.base.data.Content;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class ContactDetailsActivity extends GDListActivity implements ContactDetailUserInfoHeader.OnContactDetailUserInfoHeaderListener,
		PullRefreshListView.PullRefreshListener, ContactDetailLabelHeader.OnLabelClickListener, PullRefreshListView.OnStateListener,PlatformActionListener {

	private ContactDetailUserInfoHeader contactDetailUserInfoHeader; // 头部用户信息展示
	/**
	 * Its visibility is set from mContact.couponUsed: VISIBLE when that is "1", GONE for any other
	 * value.
	 */
	private ContactDetailCanOffeHeader  contactDetailCanOffeHeader;
	private ContactDetailLabelHeader contactDetailLabelHeader; // 分类
	private ContactDetailSetMealHeader contactDetailSetMealHeader; // 实惠套餐
	private ContactDetailServiceHeader contactDetailServiceHeader; // 服务
	private ContactDetailsFooter contactDetailsFooter; // 底部照片墙
	private ContactDetailFavourable contactDetailFavourable; // 限时优惠以及实惠套餐
	private ContactDetailServiceBusinessHeader contactDetailServiceBusinessHeader; // 顾问服务的商家
	/**
	 * Its label depends on verifyStatus ("在线咨询" when verified, "聊天" otherwise), and a click opens
	 * a chat with mContact.
	 */
	private Button chatLineBtn;
	private PullRefreshListView mPullRefreshListView;
	/**
	 * Read from the "businessId" extra; 0 when the extra is absent.
	 */
	private int mBusinessId = 0;
	/**
	 * Next page index of the dynamic list. onRefresh resets it to 0, and a result raises it by one
	 * only when the server reports hasNextPage. For example, page 0 with hasNextPage gives 1,
	 * which is the page the next onLoadMore asks for.
	 */
	private int mPage = 0;
	private int isMyself;

	/**
	 * Id of the member being shown, 0 if the extra is missing. It is sent as memberId, infoId or
	 * mentorId in the requests. It is compared as a string with the logged-in user's id to decide
	 * whether the viewer is looking at their own profile.
	 */
	private int memberId;
	private Button editOrderBtn;
	private String mBusinessName;
	private LinearLayout bottomContainer;
	private View bottomView;

	// ########################ACTION#########################
	private static final int NET_REQ_LABEL = 10; // 点赞
	private static final int NET_REQ_FAVOURABLE_LIST = 11; // 限时优惠
	private static final int NET_REQ_SERVICE_BUSINESS = 12; // 顾问服务的商家
	private static final int NET_REQ_DYNAMIC_LIST = 13; //动态列表
	private static final int NET_REQ_SET_MEAL_LIST = 15; //实惠套餐列表
	/**
	 * Request code for the single-choice business picker opened from the order button;
	 * onActivityResult matches on it.
	 */
	private static final int ACTIVITY_CHOOSE_BUSINESS = 124; //下单服务列表

	// ########################DATA#########################
	private Contact mContact;
	/**
	 * Every dynamic loaded so far, in load order. In header mode the adapter is emptied, so this
	 * list is what refills the adapter when the user switches back to the dynamic list.
	 */
	private List<Content> saveDynamics = new ArrayList<Content>();

	/**
	 * Does nothing when memberId is 0 or negative. Otherwise all five values travel as Intent
	 * extras, which onCreate reads back.
	 */
	public static void startDetailActivity(Context from, int memberId, String memberName, boolean isVip, int businessId,
			String businessName) {
		if (memberId > 0) {
			Intent intent = new Intent(from, ContactDetailsActivity.class).putExtra("memberId",
					memberId);
			intent.putExtra("memberName", memberName).putExtra("vip", isVip);
			intent.putExtra("businessId", businessId).putExtra("businessName", businessName);
			from.startActivity(intent);
		}
	}

	/**
	 * Same memberId guard as above. Name, vip flag and business name are left out, so onCreate
	 * sees a null businessName.
	 */
	public static void startDetailActivity(Context from, int memberId, int businessId) {
		if (memberId > 0) {
			Intent intent = new Intent(from, ContactDetailsActivity.class);
			intent.putExtra("memberId", memberId).putExtra("businessId", businessId);
			from.startActivity(intent);
		}
	}

	/**
	 * Passes contact.verifyStatus == 1 as the vip flag. A contact with memberId 0 or less opens
	 * nothing.
	 */
	public static void startDetailActivity(Context from, Contact contact, int businessId, String businessName) {
		startDetailActivity(from, contact.memberId, contact.nickName, contact.verifyStatus==1, businessId, businessName);
	}

	private ImageView followImage;
	private LinearLayout followContainer;
	private LinearLayout topContainer;
	private LinearLayout shareContainer;
	private LinearLayout backContainer;
	private LinearLayout personEdit;

	/**
	 * Unlike startDetailActivity, this has no memberId check, so an id of 0 reaches onCreate as 0.
	 */
	public static void startActivity(Context context, int memberId,int businessId,String businessName){
		Intent intent = new Intent(context, ContactDetailsActivity.class);
		intent.putExtra("memberId",memberId);
		intent.putExtra("businessId",businessId);
		intent.putExtra("businessName",businessName);
		context.startActivity(intent);
	}

	/**
	 * Only the member id is passed, so onCreate reads businessId 0 and a null businessName.
	 */
	public static void startActivity(Context context, int memberId){
		Intent intent = new Intent(context, ContactDetailsActivity.class);
		intent.putExtra("memberId",memberId);
		context.startActivity(intent);
	}

	/**
	 * Only prepares the views and starts the contact load. Headers, the adapter and the mode flags
	 * are settled later, when the Contact result arrives in onNetFinished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's own top container supplies the back, follow, share and edit controls, so
		// the library action bar is hidden.
		getGDActionBar().setVisibility(View.GONE);

		// A missing extra gives 0, and that 0 is then used in the requests.
		memberId = getIntent().getIntExtra("memberId",0);
		mBusinessId = getIntent().getIntExtra("businessId",0);
		mBusinessName = getIntent().getStringExtra("businessName");

		// The headers are only created here. They are attached to the list when the Contact result
		// arrives, or by addHeaderView when the header view switches back to header mode.
		contactDetailUserInfoHeader = new ContactDetailUserInfoHeader(this);
		contactDetailUserInfoHeader.setOnContactDetailUserInfoHeaderListener(this);
		contactDetailCanOffeHeader=new ContactDetailCanOffeHeader(this);
		contactDetailLabelHeader = new ContactDetailLabelHeader(this);
		contactDetailLabelHeader.setOnLabelClickListener(this);
		contactDetailFavourable = new ContactDetailFavourable(this);
		contactDetailSetMealHeader = new ContactDetailSetMealHeader(this);
		contactDetailServiceBusinessHeader = new ContactDetailServiceBusinessHeader(this);
		contactDetailServiceHeader = new ContactDetailServiceHeader(this);
		contactDetailsFooter = new ContactDetailsFooter(this);

		mPullRefreshListView = (PullRefreshListView) findViewById(R.id.pull_listview);

		mDynamicAdapter = new ContactDetailsDynamicAdapter(this);
		mPullRefreshListView.setPullRefreshListener(this);
		mPullRefreshListView.setOnStateListener(this);
		mPullRefreshListView.setHeaderDividersEnabled(false);
		// Refresh and load-more stay off until the Contact result decides which mode the list
		// starts in.
		mPullRefreshListView.setCanRefresh(false);
		mPullRefreshListView.setCanLoadMore(false);



		bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
		bottomView = findViewById(R.id.bottom_view);
		chatLineBtn = (Button) findViewById(R.id.chat_line_btn);
		editOrderBtn = (Button) findViewById(R.id.edit_order_btn);
		chatLineBtn.setOnClickListener(this);
		editOrderBtn.setOnClickListener(this);
		// The rest of the page is built in onNetFinished once a Contact result arrives.
		getContactDetail(String.valueOf(memberId));

		topContainer = (LinearLayout) findViewById(R.id.top_container);
		backContainer = (LinearLayout) findViewById(R.id.back_container);
		followContainer = (LinearLayout) findViewById(R.id.follow_containe);
		shareContainer = (LinearLayout)findViewById(R.id.share_containe);
		personEdit = (LinearLayout)findViewById(R.id.person_edit);
		followImage = (ImageView)findViewById(R.id.follow_image);

		followContainer.setOnClickListener(this);
		shareContainer.setOnClickListener(this);
		personEdit.setOnClickListener(this);
		backContainer.setOnClickListener(this);

		// These are the same two actions this activity broadcasts after its own praise and delete
		// results, so it receives its own broadcasts too. A repeated praise just writes the same
		// values again. For a repeated delete, the loops find nothing left to remove.
		IntentFilter intentFilter = new IntentFilter("refresh_dynamic_list_praise");
		intentFilter.addAction("refresh_dynamic_list_delete");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Keeps the three copies of the dynamics in step with changes made elsewhere, matching on
	 * dynamicId. A missing extra reads as 0. Each loop stops at the first match, so removing from
	 * a list inside its loop cannot skip an element.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int praisetCount = intent.getIntExtra("praisetCount", 0);
			int isPraised = intent.getIntExtra("isPraised", 0);
			int dynamicId = intent.getIntExtra("dynamicId", 0);
			if("refresh_dynamic_list_praise".equals(action)){
				for(int i = 0; i < contactDetailFavourable.getCount(); i++){
					Dynamic selDynamic = (Dynamic) contactDetailFavourable.getItem(i);
					if(selDynamic.dynamicId == dynamicId){
						selDynamic.praisetCount = praisetCount;
						selDynamic.isPraised = isPraised;
						contactDetailFavourable.notifyDataSetChanged();
						break;
					}
				}

				for(int i = 0; i < mDynamicAdapter.getCount(); i++){
					Dynamic selDynamic = (Dynamic) mDynamicAdapter.getItem(i);
					if(selDynamic.dynamicId == dynamicId){
						selDynamic.praisetCount = praisetCount;
						selDynamic.isPraised = isPraised;
						mDynamicAdapter.notifyDataSetChanged();
						break;
					}
				}

				for(int i = 0; i < saveDynamics.size(); i++){
					Dynamic selDynamic = (Dynamic) saveDynamics.get(i);
					if(selDynamic.dynamicId == dynamicId){
						selDynamic.praisetCount = praisetCount;
						selDynamic.isPraised = isPraised;
						break;
					}
				}
			} else if("refresh_dynamic_list_delete".equals(action)){
				for(int i = 0; i < contactDetailFavourable.getCount(); i++){
					Dynamic selDynamic = (Dynamic) contactDetailFavourable.getItem(i);
					if(selDynamic.dynamicId == dynamicId){
						contactDetailFavourable.removeItem(selDynamic);
						break;
					}
				}
				// Once the last item is gone, the header gets null instead of being left with an
				// empty list.
				if(contactDetailFavourable.getCount()==0){
					contactDetailFavourable.setData(null);
				}

				for(int i = 0; i < mDynamicAdapter.getCount(); i++){
					Dynamic selDynamic = (Dynamic) mDynamicAdapter.getItem(i);
					if(selDynamic.dynamicId == dynamicId){
						mDynamicAdapter.removeItem(selDynamic);
						break;
					}
				}

				for(int i = 0; i < saveDynamics.size(); i++){
					Dynamic selDynamic = (Dynamic) saveDynamics.get(i);
					if(selDynamic.dynamicId == dynamicId){
						saveDynamics.remove(i);
						break;
					}
				}
			}
		}
	};

	@Override
	public int createLayout() {
		return R.layout.activity_contact;
	}

	/**
	 * Dispatches clicks by view id. It returns true for ids handled here and passes any other id
	 * to the base class.
	 */
	@Override
	public synchronized boolean onEvent(int what) {
		switch (what) {
			case R.id.back_container:
				finish();
				break;
			case R.id.follow_containe:
				// Following needs a login and a loaded contact. The dialog wording depends on the
				// current isCollected value, and the request itself is sent only from the dialog's
				// confirm button.
				if (confirmLogin(what) && mContact!=null) {
					if(mContact.isCollected==1){
						showFavriteDialog("确认取消关注吗？");
					}else{
						showFavriteDialog("确认关注吗？");
					}

				}
				break;
			case R.id.share_containe:
				// Sharing is offered only while NetTools reports a connection; otherwise a toast
				// is shown.
				if(NetTools.isConnect(this)){
					showShare();
				}else{
					showToast("请检查网络是否连接");
				}

				break;
			case R.id.person_edit:
				Intent inten = new Intent(this,AccountInfoActivity.class);
				startActivity(inten);
				break;
			case R.id.chat_line_btn:
				if (confirmLogin(what)) {
					chat(mContact, mContact.verifyStatus==1);
				}
				break;
			case R.id.edit_order_btn:
				// Opens the business list in single-choice mode for this member. The chosen
				// business comes back through onActivityResult under ACTIVITY_CHOOSE_BUSINESS.
				if (confirmLogin(what)) {
					Intent intent = new Intent(this, com.fenvonex.calvalio.customer.ui.BusinessListActivity.class);
					intent.putExtra("mode", 1); // 单选
					intent.putExtra("type", 2); // 下单查询
					intent.putExtra("memberId", mContact.memberId);
					intent.putExtra("title", "选择商家");
					startActivityForResult(intent, ACTIVITY_CHOOSE_BUSINESS);
				}
				break;
			default:
				return super.onEvent(what);
		}
		return true;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// / NET
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public synchronized void onNetFinished(int action, int tag, ResponseResult r) {
		// Dispatches on the action id given to addTask. In every branch a code of 0 means success;
		// any other code shows r.msg as a toast.
		switch (action) {
			// The label row to update comes from the tag field stored by onLabelClickListener, not
			// from this method's tag parameter. The header is then redrawn from the whole label
			// list.
			case NET_REQ_LABEL: { // 点赞
				if (r.code == 0) {
					Label like = (Label) r.mContent;
					mContact.labels.get(this.tag).isSelected = like.status ;
					mContact.labels.get(this.tag).labelCount = like.count;
					contactDetailLabelHeader.setData(mContact.labels);
				} else {
					showToast(r.msg);
				}
			}
			break;

			case NET_REQ_FAVOURABLE_LIST: { // 限时优惠
				try {
					if (r.code == 0) {
						List<Content> contents = (List<Content>) r.mContent;
						if(contents != null && contents.size() > 0){
							// Walks backwards and keeps only indices 0 and 1, so each removal
							// cannot shift an index still to be visited. With 5 items, indices 4,
							// 3 and 2 are removed and 2 remain; with 1 or 2 items, nothing is
							// removed.
							for(int i = contents.size() - 1; i >= 0; i--){
								if(!(i == 0 || i == 1)){ //顶部控制只显示两个动态
									contents.remove(i);
								}
							}
						}
						contactDetailFavourable.setData(contents);
						// This list is only requested from the Contact branch, so mContact is
						// already set when this runs.
						contactDetailFavourable.setMemberId(mContact.memberId);
					} else {
						showToast(r.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			case NET_REQ_SERVICE_BUSINESS: { // 顾问服务的商家
				if (r.code == 0) {
					contactDetailServiceBusinessHeader.setData((List) r.mContent);
				} else {
					showToast(r.msg);
				}
			}
			break;
			/*--------------------------动态---------------------------*/
			case 983: { //动态点赞
				// Here tag is a position. In dynamic mode it indexes both saveDynamics and the
				// adapter, which only works because the adapter is filled from saveDynamics in the
				// same order. In header mode it indexes the favourable header. The other copies
				// are then found by dynamicId, and a broadcast tells other screens about the
				// change.
				if (r.code == 0) {
					Praise praise= (Praise) r.mContent;
					if(contactDetailUserInfoHeader.getDynamicState()){
						Dynamic dynamic = (Dynamic) saveDynamics.get(tag);
						dynamic.praisetCount = praise.praisetCount;
						dynamic.isPraised = praise.isPraised;

						Dynamic listDynamic = (Dynamic) mDynamicAdapter.getItem(tag);
						listDynamic.praisetCount = praise.praisetCount;
						listDynamic.isPraised = praise.isPraised;

						mDynamicAdapter.notifyDataSetChanged();

						int dynamicId = listDynamic.dynamicId;
						for(int i = 0; i < contactDetailFavourable.getCount(); i++){
							Dynamic selDynamic = (Dynamic) contactDetailFavourable.getItem(i);
							if(selDynamic.dynamicId == dynamicId){
								selDynamic.praisetCount = praise.praisetCount;
								selDynamic.isPraised = praise.isPraised;
								contactDetailFavourable.notifyDataSetChanged();
								break;
							}
						}
						Intent intent = new Intent("refresh_dynamic_list_praise");
						intent.putExtra("praisetCount", praise.praisetCount);
						intent.putExtra("isPraised", praise.isPraised);
						intent.putExtra("dynamicId", dynamicId);
						sendBroadcast(intent);
					}else{
						Dynamic dynamic = (Dynamic) contactDetailFavourable.getItem(tag);
						dynamic.praisetCount = praise.praisetCount;
						dynamic.isPraised = praise.isPraised;
						int dynamicId = dynamic.dynamicId;
						contactDetailFavourable.notifyDataSetChanged();

						for(int i = 0; i < saveDynamics.size(); i++){
							Dynamic selDynamic = (Dynamic) saveDynamics.get(i);
							if(selDynamic.dynamicId == dynamicId){
								selDynamic.praisetCount = praise.praisetCount;
								selDynamic.isPraised = praise.isPraised;
								break;
							}
						}
						Intent intent = new Intent("refresh_dynamic_list_praise");
						intent.putExtra("praisetCount", praise.praisetCount);
						intent.putExtra("isPraised", praise.isPraised);
						intent.putExtra("dynamicId", dynamicId);
						sendBroadcast(intent);
					}
				} else {
					showToast(r.msg);
				}
			}
			break;
			// The row is chosen by position the same way as for a praise. The remaining copies are
			// removed by dynamicId, and a delete broadcast carrying that id follows.
			case 970: { //动态删除
				if (r.code == 0) {
					if(contactDetailUserInfoHeader.getDynamicState()){
						Dynamic listDynamic = (Dynamic) mDynamicAdapter.getItem(tag);
						int dynamicId = listDynamic.dynamicId;
						// The adapter and saveDynamics are both shortened at the same index, which
						// keeps their order aligned for later position lookups.
						mDynamicAdapter.removeItem(mDynamicAdapter.getData().get(tag));
						saveDynamics.remove(tag);

						for(int i = 0; i < contactDetailFavourable.getCount(); i++){
							Dynamic selDynamic = (Dynamic) contactDetailFavourable.getItem(i);
							if(selDynamic.dynamicId == dynamicId){
								contactDetailFavourable.removeItem(selDynamic);
								break;
							}
						}
						if(contactDetailFavourable.getCount()==0){
							contactDetailFavourable.setData(null);
						}
						Intent intent = new Intent("refresh_dynamic_list_delete");
						intent.putExtra("dynamicId", dynamicId);
						sendBroadcast(intent);
					}else{
						Dynamic listDynamic = (Dynamic) contactDetailFavourable.getItem(tag);
						int dynamicId = listDynamic.dynamicId;
						contactDetailFavourable.removeItem(listDynamic);

						if(contactDetailFavourable.getCount()==0){
							contactDetailFavourable.setData(null);
						}

						for(int i = 0; i < saveDynamics.size(); i++){
							Dynamic selDynamic = (Dynamic) saveDynamics.get(i);
							if(selDynamic.dynamicId == dynamicId){
								saveDynamics.remove(i);
								break;
							}
						}

						Intent intent = new Intent("refresh_dynamic_list_delete");
						intent.putExtra("dynamicId", dynamicId);
						sendBroadcast(intent);
					}

				} else {
					showToast(r.msg);
				}
			}
			break;
			// Only the fan count is taken from the response. The follow state is flipped locally
			// and the follow icon redrawn, so it relies on isCollected having been correct before
			// the request.
			case 982: { //关注
				if (r.code == 0) {
					Favorite favorite = (Favorite) r.mContent;
					if (favorite != null) {
						int fanNum=0;
						fanNum = favorite.fansCount;
						mContact.fansCount=fanNum;
						contactDetailUserInfoHeader.setFansCount(fanNum);
						if (mContact.isCollected == 1) {
							mContact.isCollected = 0;
							followImage.setBackgroundResource(R.drawable.activity_contact_detail_not_follow);
						} else {
							mContact.isCollected = 1;
							followImage.setBackgroundResource(R.drawable.activity_contact_detail_followed);
						}
					}
				} else {
					showToast(r.msg);
				}
			}
			break;
			// Both pull states are completed first, so the spinner stops even on failure or when
			// the body throws. Exceptions in this branch are swallowed silently.
			case NET_REQ_DYNAMIC_LIST: //动态列表
				mPullRefreshListView.onRefreshComplete(null);
				mPullRefreshListView.onLoadMoreComplete();
				try {
					if (r.code == 0) { //列表数据
						// Page 0 means a first load or a refresh, so both stores are emptied
						// before the new items are added.
						if (mPage == 0) {
							saveDynamics.clear();
							mDynamicAdapter.clear();
						}
						if (r.mAppendInfo != null && r.mAppendInfo instanceof PageInfo) {
							PageInfo pageInfo = (PageInfo) r.mAppendInfo;
							if (pageInfo.hasNextPage) {
								// The load-more flag is also kept in canLoadMore, so switching
								// back to dynamic mode in onContactDetailUserInfoHeader can
								// restore it.
								mPage++;
								canLoadMore = true;
								mPullRefreshListView.setCanLoadMore(true);
							} else {
								canLoadMore = false;
								mPullRefreshListView.setCanLoadMore(false);
							}
						}
						if (r.mContent != null) {
							@SuppressWarnings("unchecked")
							List<Content> contentList = (List<Content>) r.mContent;
							if (contentList != null) {
							saveDynamics.addAll(contentList);
							// For a verified contact, the adapter only receives items while the
							// dynamic tab is active; in header mode they wait in saveDynamics.
							// Unverified contacts have no header mode, so their items always go
							// straight to the adapter.
							if(mContact.verifyStatus == 1){
								if (contactDetailUserInfoHeader.getDynamicState()) {
									mDynamicAdapter.addItem(contentList);
								}
							} else {
								mDynamicAdapter.addItem(contentList);
							}
							}
						}
					} else {
						showToast(r.msg);
					}
				} catch (Exception e) {

				}
			break;

			case NET_REQ_SET_MEAL_LIST: { //实惠套餐列表
				try {
					if (r.code == 0) {
						@SuppressWarnings("unchecked")
						List<SetMeal> contents = (List<SetMeal>) r.mContent;
						contactDetailSetMealHeader.setData(contents);
					} else {
						showToast(r.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			// Builds the page from the loaded Contact. Whether the viewer is the owner is decided
			// by comparing member ids as strings; with no logged-in user, the viewer always counts
			// as someone else.
			case 987:{ //联系人
				if (r.code == 0) {
					mContact = (Contact) r.mContent;
					if (mContact != null) {
						if (mContact.isCollected == 1) {
							followImage.setBackgroundResource(R.drawable.activity_contact_detail_followed);
						} else {
							followImage.setBackgroundResource(R.drawable.activity_contact_detail_not_follow);
						}
						if (mApp.mUserInfo!=null) {
							if (String.valueOf(memberId).equals(String.valueOf(mApp.mUserInfo.memberId))) { //是本人，隐藏分享，显示编辑
								shareContainer.setVisibility(View.GONE);
								personEdit.setVisibility(View.VISIBLE);
							} else {
								shareContainer.setVisibility(View.VISIBLE);
								personEdit.setVisibility(View.GONE);
							}
						}else{
							shareContainer.setVisibility(View.VISIBLE);
							personEdit.setVisibility(View.GONE);
						}

						// The user info header is always the first header. For verified contacts
						// the others follow in the same order that addHeaderView uses.
						mPullRefreshListView.addHeaderView(contactDetailUserInfoHeader);
						contactDetailUserInfoHeader.setData(mContact);
						if (mContact.verifyStatus == 1) {
							mPullRefreshListView.addHeaderView(contactDetailCanOffeHeader);
							mPullRefreshListView.addHeaderView(contactDetailLabelHeader);
							mPullRefreshListView.addHeaderView(contactDetailSetMealHeader);
							mPullRefreshListView.addHeaderView(contactDetailFavourable);
							mPullRefreshListView.addHeaderView(contactDetailServiceBusinessHeader);
							mPullRefreshListView.addHeaderView(contactDetailServiceHeader);
							mPullRefreshListView.addHeaderView(contactDetailsFooter);
							contactDetailLabelHeader.setUserInfo(mContact);
							contactDetailSetMealHeader.setMemberId(String.valueOf(mContact.memberId),mContact.nickName);
							if (mContact.labels != null && mContact.labels.size() > 0) {
								contactDetailLabelHeader.setData(mContact.labels);
							}
							// Only service items whose isSelected is the string "1" are shown; a
							// null serviceItem list gives an empty header.
							List<ServItem> servItemList = new ArrayList<ServItem>();
							if(mContact.serviceItem!=null){
								for(int index=0;index<mContact.serviceItem.size();index++){
									if ("1".equals(mContact.serviceItem.get(index).isSelected)) {
										servItemList.add(mContact.serviceItem.get(index));
									}
								}
							}
							contactDetailServiceHeader
									.setData(servItemList);
							if("1".equals(mContact.couponUsed)){
								contactDetailCanOffeHeader.setState(View.VISIBLE);
							}else{
								contactDetailCanOffeHeader.setState(View.GONE);
							}
							contactDetailServiceBusinessHeader.setData(mContact.shops);
							// Favourable dynamics are requested as page 0 with size 10, though
							// only two are kept. Set meals are requested as page 0 with size 3.
							getFavourableAsync("1", 0, 10);
							getSetMealAsync("1",0,3);

							// Verified contacts start in header mode, so pulling and paging stay
							// off until the user switches to the dynamic list.
							mPullRefreshListView.setCanRefresh(false);
							mPullRefreshListView.setCanLoadMore(false);

							chatLineBtn.setText("在线咨询");
							if (mApp.mUserInfo!=null) {
								if (String.valueOf(memberId).equals(String.valueOf(mApp.mUserInfo.memberId))) {
									followContainer.setVisibility(View.GONE);
									bottomContainer.setVisibility(View.GONE);
								} else {
									followContainer.setVisibility(View.VISIBLE);
									bottomContainer.setVisibility(View.VISIBLE);
								}
							}else{
								followContainer.setVisibility(View.VISIBLE);
								bottomContainer.setVisibility(View.VISIBLE);
							}
						} else {
							// Unverified contacts start on the dynamic list, so refresh is
							// enabled. Load-more waits until the first page reports hasNextPage.
							mPullRefreshListView.setCanRefresh(true);
							mPullRefreshListView.setCanLoadMore(false);
							chatLineBtn.setText("聊天");
							if (mApp.mUserInfo!=null) {
								if (String.valueOf(memberId).equals(String.valueOf(mApp.mUserInfo.memberId))) {
									followContainer.setVisibility(View.GONE);
									bottomContainer.setVisibility(View.GONE);
								} else {
									followContainer.setVisibility(View.VISIBLE);
									bottomContainer.setVisibility(View.VISIBLE);
									// Others viewing an unverified contact only get the chat
									// button: the order button and its separator view are hidden.
									bottomView.setVisibility(View.GONE);
									editOrderBtn.setVisibility(View.GONE);
								}
							}else{
								followContainer.setVisibility(View.VISIBLE);
								bottomContainer.setVisibility(View.VISIBLE);
								bottomView.setVisibility(View.GONE);
								editOrderBtn.setVisibility(View.GONE);
							}
						}
						mPullRefreshListView.setAdapter(mDynamicAdapter);
						// The first page is asked for with type "0"; later refreshes and load-more
						// requests pass an empty type.
						getDynamicAsync("0", mPage, 10); //动态列表
					}
				} else {
					showToast(r.msg);
				}

				}
				break;
		}
	}

	/**
	 * Index of the label clicked last, written by onLabelClickListener and read when the label
	 * result arrives.
	 */
	private int tag;
	/**
	 * Sends labelEvaluate with the current user, the profile member and the label id, and parses
	 * the reply into a Label through assignLight. Any exception, including one from a null
	 * mApp.mUserInfo, is caught, and null is returned as the result.
	 */
	public void praiseLabel(int index, final String labelId) {
		addTask(NET_REQ_LABEL, index, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult r) {
				Object resultObject = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
					params.put("infoId", String.valueOf(memberId));
					params.put("labelId", labelId);
					resultObject = mApp.getWebServiceController("demo").commit("labelEvaluate", params, false, new IDataParser() {

						@Override
						public Object parse(String strHashCode, final JsonNode jsonObject) {
							final Label like = new Label();
							like.assignLight(jsonObject);
							return like;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultObject;
			}
		});
	}

	/**
	 * Makes the same Dynamic listing call as getDynamicAsync but under its own action id, so the
	 * reply goes to the favourable header instead of the list. currentMemberId is sent only when
	 * someone is logged in.
	 */
	public void getFavourableAsync(final String  type, int pageNo, int pageSize) {
		addTask(NET_REQ_FAVOURABLE_LIST, 0, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult r)  {
				Object resultObject = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", type);
					if (mApp.mUserInfo != null) {
						params.put("currentMemberId", String.valueOf(mApp.mUserInfo.memberId));
					}
					params.put("memberId", String.valueOf(memberId));
					resultObject = mApp.getWebServiceController("demo").listContents(Dynamic.class.getSimpleName(), pageNo, pageSize, params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultObject;
			}
		});
	}

	/**
	 *
	 * 这个方法是获取套餐列表
	 * @param type
	 * @param pageNo
	 * @param pageSize
	 */
	public void getSetMealAsync(final String  type,int pageNo,int pageSize){
		// Lists set meals for this member, keyed as mentorId. The result fills the set meal
		// header.
		addTask(NET_REQ_SET_MEAL_LIST, 0, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult r) {
				Object resultObject = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("mentorId", String.valueOf(memberId));
					resultObject = mApp.getWebServiceController("demo").listContents("setMealList", pageNo, pageSize, params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultObject;
			}
		});
	}


	/**
	 * Results are handled in the NET_REQ_DYNAMIC_LIST branch, which uses mPage to decide whether
	 * to clear the lists first.
	 */
	public void getDynamicAsync(final String  type, int pageNo, int pageSize) {
		addTask(NET_REQ_DYNAMIC_LIST, 0, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult r)  {
				Object resultObject = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", type);
					if (mApp.mUserInfo != null) {
						params.put("currentMemberId", String.valueOf(mApp.mUserInfo.memberId));
					}
					params.put("memberId", String.valueOf(memberId));
					resultObject = mApp.getWebServiceController("demo").listContents(Dynamic.class.getSimpleName(), pageNo, pageSize, params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultObject;
			}
		});
	}


	/**
	 * Sends the current position from LocationUtil together with this member as mentorId. The
	 * result fills the service business header.
	 */
	public void getServiceBusiness(final String  type, int pageNo, int pageSize) {
		addTask(NET_REQ_SERVICE_BUSINESS, 0, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult r)  {
				Object resultObject = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
					params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
					params.put("mentorId", String.valueOf(memberId));
					resultObject = mApp.getWebServiceController("demo").listContents("BusinessOfMentor", pageNo, pageSize, params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return resultObject;
			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// / HEADER
	// ////////////////////////////////////////////////////////////////////////////////////
	private boolean canLoadMore = false;
	/**
	 * Type 1 attaches the headers and empties the adapter, with pulling off. Type 2 removes those
	 * headers, restores the saved load-more state and refills the adapter from saveDynamics. Any
	 * other type is ignored.
	 */
	@Override
	public void onContactDetailUserInfoHeader(int type) {
		switch (type) {
			case 1: {
				mPullRefreshListView.setCanRefresh(false);
				mPullRefreshListView.setCanLoadMore(false);
				addHeaderView();
				mDynamicAdapter.clear();
				break;
			}
			case 2: {
				mPullRefreshListView.setCanRefresh(true);
				mPullRefreshListView.setCanLoadMore(canLoadMore);
				removeHeaderView();
				if(saveDynamics != null && saveDynamics.size() > 0){
					mDynamicAdapter.addItem(saveDynamics);
					mDynamicAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/*-------------------------动态----------------------------*/
	private ContactDetailsDynamicAdapter mDynamicAdapter;
	/**
	 * Resetting the page to 0 makes the result handler clear both stores before adding the fresh
	 * first page.
	 */
	@Override
	public void onRefresh() {
		mPage = 0;
		getDynamicAsync("", mPage, 10);
	}

	/**
	 * mPage was already advanced by the previous result, so this requests the next unseen page.
	 * Returning null adds nothing to the list directly.
	 */
	@Override
	public Object onLoadMore() {
		getDynamicAsync("", mPage, 10);
		return null;
	}

	@Override
	public void onCannotLoadMore() {
	}

	/**
	 * The index is saved first because the label result reads it from the field. This requires
	 * mContact and its labels to be loaded.
	 */
	@Override
	public void onLabelClickListener(int tag) {
		this.tag = tag;
		praiseLabel(999, mContact.labels.get(tag).id);

	}

	/**
	 * The base class gets first refusal. A cancelled result is ignored, the business picker opens
	 * an order editor, and any other request code reapplies the follow and bottom-bar visibility
	 * rules used when the contact loaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (onActivityResultInner(requestCode, resultCode, data)) {
			return;
		} else if (resultCode == RESULT_CANCELED) {
		} else {
			switch (requestCode) {
				case ACTIVITY_CHOOSE_BUSINESS:
					try {
						// Only the first chosen id and name are used. A missing Intent or an empty
						// list throws, and the exception is swallowed, so no order screen opens.
						ArrayList<Integer> idsList = data.getIntegerArrayListExtra("RESULT_ID");
						ArrayList<String> namesList = data.getStringArrayListExtra("RESULT_NAME");
						int id = idsList.get(0).intValue();
						String name = namesList.get(0);
						startActivity(OrderEditActivity.getIntent(this, mContact.memberId, mContact.nickName, id, name, 0));
					} catch (Exception e) {
					}
					break;
				default:
					if(mContact != null){
						if (mContact.verifyStatus == 1) {
							if (mApp.mUserInfo!=null) {
								if (String.valueOf(memberId).equals(String.valueOf(mApp.mUserInfo.memberId))) {
									followContainer.setVisibility(View.GONE);
									bottomContainer.setVisibility(View.GONE);
								} else {
									followContainer.setVisibility(View.VISIBLE);
									bottomContainer.setVisibility(View.VISIBLE);
								}
							}else{
								followContainer.setVisibility(View.VISIBLE);
								bottomContainer.setVisibility(View.VISIBLE);
							}
						} else {
							if (mApp.mUserInfo!=null) {
								if (String.valueOf(memberId).equals(String.valueOf(mApp.mUserInfo.memberId))) {
									followContainer.setVisibility(View.GONE);
									bottomContainer.setVisibility(View.GONE);
								} else {
									followContainer.setVisibility(View.VISIBLE);
									bottomContainer.setVisibility(View.VISIBLE);
									bottomView.setVisibility(View.GONE);
									editOrderBtn.setVisibility(View.GONE);
								}
							}else{
								followContainer.setVisibility(View.VISIBLE);
								bottomContainer.setVisibility(View.VISIBLE);
								bottomView.setVisibility(View.GONE);
								editOrderBtn.setVisibility(View.GONE);
							}
						}
					}

					break;
			}
		}
	}

	@Override
	public void onState(int state) {
	}

	/**
	 * 显示关注或者取消关注的对话框
	 *
	 */
	private void showFavriteDialog(String content) {
		// Only the confirm button acts: it sends the follow toggle for mContact. Cancel just
		// closes the dialog.
		new ReminderDialog(this, content, "确认", "取消", false, new ReminderDialog.OnReminderClickListener() {

			@Override
			public void onReminderClick(View v) {
				switch (v.getId()) {
					case R.id.dialog_ok:
						favaritePerson(mContact);
						break;
				}
			}
		}).show();
	}

	/**
	 *分享
	 */
	private void showShare(){
		 // The background thread does nothing but post to the UI thread, so the whole share setup
		 // runs on the main thread.
		 new Thread(new Runnable() {

		 @Override
		 	public void run() {                             //新建线程

				runOnUiThread(new Runnable() {

				 @Override
				 public void run() {    //改变线程UI
					 ShareSDK.initSDK(ContactDetailsActivity.this);
					 OnekeyShare oks = new OnekeyShare();
					 oks.disableSSOWhenAuthorize();   //关闭sso授权
					 String title = mContact.nickName+"的名片_示例应用！";
					 //分享的文字内容
					String text="";
					// Unverified contacts share an empty text. Verified ones name their first
					// shop, if they have one.
					if(mContact.verifyStatus == 1){
						text = "接单数："+String.valueOf(mContact.acceptOrderNum)+"\n"+
							  "粉丝数："+String.valueOf(mContact.fansCount)+"\n"+
							  "服务商户："+((mContact.shops != null && mContact.shops.size() > 0) ? mContact.shops.get(0).name : "") ;
					}
					 final String vipurl = new ImageWrapper(ContactDetailsActivity.this).getLogoUrl(mContact.logoUrl);
					 // The shared link is the service base URL followed by a fixed page path and
					 // this member's id as a query parameter.
					 String webUrl = mApp.getWebServiceController("demo").getUrl()+"/app/share/html/guwen_detail.html?memberId="+memberId;
					 // For Sina Weibo, the text and the link are joined with no separator; every
					 // other platform gets the plain text and the separate URL fields.
					 final StringBuffer buffer = new StringBuffer();
					 buffer.append(text);
					 buffer.append(webUrl);
						oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){
						@Override
						public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
							if (SinaWeibo.NAME.equals(platform.getName())) {
								paramsToShare.setText(buffer.toString());
								// Only Weibo shares report back to this activity, which is why
								// onComplete and onError check the platform name.
								platform.setPlatformActionListener(ContactDetailsActivity.this);
							}
						}
					 });
					 oks.setSite(title);         //站点名称
					 oks.setSiteUrl(webUrl);  //站点地址
					 oks.setTitleUrl(webUrl); //标题的超链接
					 oks.setTitle(title);
					 oks.setText(text);    //分享文本
					 oks.setImageUrl(vipurl);//分享网络图片
					 oks.setUrl(webUrl);
					 oks.setDialogMode();
					 oks.show(ContactDetailsActivity.this);      //显示九宫格视图
				 }
			 });

		 }
		}).start();
	}

	/**
	 * Matches the registerReceiver call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	/**
	 * The callback's thread is not known here, so the toast is posted through runOnUiThread. Only
	 * Weibo triggers it, because this listener is set for Weibo alone.
	 */
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast("分享成功");
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Same pattern as onComplete, showing a failure toast for Weibo only.
	 */
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast("分享失败");
						}
					});
				}
			}).start();
		}
	}

	/**
	 * The user info header is not touched here; it stays first because it is never removed.
	 */
	private void addHeaderView() {
		mPullRefreshListView.addHeaderView(contactDetailCanOffeHeader);
		mPullRefreshListView.addHeaderView(contactDetailLabelHeader);
		mPullRefreshListView.addHeaderView(contactDetailSetMealHeader);
		mPullRefreshListView.addHeaderView(contactDetailFavourable);
		mPullRefreshListView.addHeaderView(contactDetailServiceBusinessHeader);
		mPullRefreshListView.addHeaderView(contactDetailServiceHeader);
		mPullRefreshListView.addHeaderView(contactDetailsFooter);
	}

	/**
	 * Mirrors addHeaderView exactly and leaves the user info header in place as the only header.
	 */
	private void removeHeaderView() {
		mPullRefreshListView.removeHeaderView(contactDetailCanOffeHeader);
		mPullRefreshListView.removeHeaderView(contactDetailLabelHeader);
		mPullRefreshListView.removeHeaderView(contactDetailSetMealHeader);
		mPullRefreshListView.removeHeaderView(contactDetailFavourable);
		mPullRefreshListView.removeHeaderView(contactDetailServiceBusinessHeader);
		mPullRefreshListView.removeHeaderView(contactDetailServiceHeader);
		mPullRefreshListView.removeHeaderView(contactDetailsFooter);
	}
}
