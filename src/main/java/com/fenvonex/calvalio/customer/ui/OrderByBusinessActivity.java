/*
 * Shows the order-confirmation screen for one business. It shows the goods already chosen and
 * passed in through Session, collects a contact and a mobile number, and submits the order.
 * onCreate reads the "goods" map and the "business" object from Session, then registerComponent
 * fills the views and calculate computes the total. Tapping submit goes through onEvent, then
 * onCheckAction validation, then a confirmation dialog, then onSumbitAction, then commitData. The
 * network reply arrives in onNetFinished. Payment, order-detail and order-list screens are chained
 * through onActivityResult using request codes, some of which are shared with
 * OrderDetailsActivity.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SubmitElement;
import com.bravobex.studio.activity.PopupDialog;
import com.bravobex.studio.util.Session;
import com.bravobex.studio.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrira.util.ImageHelper;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;
import greendroid.app.GDAlertDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderByBusinessActivity extends GDActivity {

	/**
	 * Task id given to addTask in commitData, and matched again in onNetFinished to recognise the
	 * submit reply.
	 */
	private static final int NET_REQ_COMMIT = 11;
	/**
	 * Request code for the pay screen started by goToPayScreen; onActivityResult uses it to move
	 * on to the order detail screen.
	 */
	private static final int ACTVITY_PAY = 10;
	/**
	 * Kept in a field so that dismissDialog can close the confirmation popup later, from the
	 * submit path or when the network reply arrives.
	 */
	PopupDialog exitDialog = null;
	private View loadView;
	private Business mBusiness;
	private TextView describeTxt;
	private Button submitBtn;
	private RatingBar shopEvaluate;
	private ImageView shopLogo;
	private EditText mContact;
	private EditText mMobile;
	private TextView priceTxt;

	private DisplayImageOptions options;
	/**
	 * Toggled by changeScoreStyle, and decides which of two backgrounds the logo shows.
	 */
	private boolean choose = false;
	private int goodsType = 1;
	/**
	 * Together with consumTime and describe, this is overwritten by every calculate() pass with
	 * values taken from the last map entry visited. HashMap iteration order is unspecified, so
	 * with several goods the entry that wins is not fixed.
	 */
	private String consumDate = "";
	private String consumTime="";
	private String describe;
	/** 选择的商品HASHMAP集合 */
	private HashMap<String, GoodsElement> mSelectedMap = new HashMap<String, GoodsElement>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both Session entries must already be set by the previous screen. mBusiness is
		// dereferenced straight away in registerComponent, so it must not be missing.
		mSelectedMap = (HashMap<String, GoodsElement>) (Session.getSession()
				.get("goods"));
		mBusiness = (Business) Session.getSession().get("business");
		// The content view must be set before registerComponent, because every findViewById there
		// depends on this layout.
		super.setActionBarContentView(R.layout.screen_order_bybusiness);
		setTitle("提交详情");

		registerComponent();
	}

	private void registerComponent() {

		options = ImageHelper.initImageOptions(this, 5, 100);
		this.loadView = findViewById(R.id.lock_layout);

		TextView shopName = (TextView) findViewById(R.id.order_bybusiness_name);
		shopName.setText(mBusiness.name);
		TextView address = (TextView) findViewById(R.id.order_bybusiness_address);
		address.setText(mBusiness.address);
		this.submitBtn = (Button) findViewById(R.id.order_bybusiness_submit_btn);
		// The activity itself is the click listener; the submit id is then dispatched to onEvent.
		submitBtn.setOnClickListener(this);

		this.shopEvaluate = (RatingBar) findViewById(R.id.order_bybusiness_rating_bar);
		shopEvaluate.setRating(mBusiness.evaluateCount);
		// Disabled so the bar only displays the business score and the user cannot change it.
		shopEvaluate.setEnabled(false);

		this.shopLogo = (ImageView) findViewById(R.id.order_bybusiness_logo);
		this.priceTxt = (TextView) findViewById(R.id.order_bybusiness_price);
		this.describeTxt = (TextView) findViewById(R.id.order_bybusiness_describe);

		String url = mApp.mPhotoPath + mBusiness.logo;
		// The business object is stored as the view tag before the image request is made.
		shopLogo.setTag(mBusiness);
		ImageLoader.getInstance().displayImage(url, shopLogo, options, null);

		this.mContact = (EditText) findViewById(R.id.order_bybusiness_contact_edt);
		this.mMobile = (EditText) findViewById(R.id.order_bybusiness_mobile_edt);

		// The profile's contact and mobile are filled in first. A contact saved earlier by
		// onCheckAction then overrides the contact field, so the last name typed for an order
		// wins.
		if (mApp.mUserInfo != null) {
			mContact.setText(mApp.mUserInfo.contact);
			mMobile.setText(mApp.mUserInfo.mobile);
		}
		String contact = Config.getInstance().getContactForOrder();
		if (!TextUtils.isEmpty(contact)) {
			mContact.setText(contact);
		}
		// Computes the total once at startup so the price and description are shown before any
		// interaction.
		updateGoodList();

	}


	@Override
	public synchronized boolean onEvent(int id) {
		boolean handled = true;
		// Only the submit button id is handled; returning false for other ids leaves them to other
		// handlers.
		switch (id) {
		case R.id.order_bybusiness_submit_btn:
			onCheckAction();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * 计算订单总价
	 * */
	private void updateGoodList() {
		double sumPrice = calculate();
		// calculate() returns a float, so the double here only widens it before it is cast back
		// for formatting.
		priceTxt.setText("￥" + StringUtils.formatDecimal((float) sumPrice));
		
	}

	/**
	 * 添加商品
	 * 
	 * @param el
	 * 
	 *            要添加的商品元素
	 * */
	private void addGoods(GoodsElement el) {
		// Goods are keyed by the string form of mGoodsId, so adds and removes for the same id meet
		// on one entry.
		String key = String.valueOf(el.mGoodsId);
		if (mSelectedMap.containsKey(key)) {
			GoodsElement g = mSelectedMap.get(key);
			g.mGoodsNumber++;
		} else {
			// The first add stores the clone under the key and increments its count. Later adds
			// increment that stored entry rather than el.
			GoodsElement g = el.clone();
			g.mGoodsNumber++;
			mSelectedMap.put(key, g);
		}

	}

	/**
	 * 删除商品
	 * 
	 * @param el
	 * 
	 *            要删除的商品元素
	 * */
	private void reduceGoods(GoodsElement el) {
		String key = String.valueOf(el.mGoodsId);
		// Ids not in the map are ignored. An entry is removed only when its count reaches exactly
		// 0.
		if (mSelectedMap.containsKey(key)) {
			GoodsElement g = mSelectedMap.get(key);
			g.mGoodsNumber--;
			if (g.mGoodsNumber == 0)
				mSelectedMap.remove(key);
		}

	}

	private void changeScoreStyle() {
		if (choose) {
			choose = false;
			shopLogo.setBackgroundResource(R.drawable.pay_icon_choose);
		} else {
			choose = true;
			shopLogo.setBackgroundResource(R.drawable.pay_icon_choose_s);
		}
	}

	private View.OnClickListener listeners = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold the GoodsElement it stands for. The btn_up id adds
			// one; any other id removes one. The total is then recomputed.
			GoodsElement  el = (GoodsElement) v.getTag();
			if (v.getId() == R.id.btn_up) {
				addGoods(el);
			} else {
				reduceGoods(el);
			}

			updateGoodList();
		}
	};

	/** 计算订单总价 */
	private float calculate() {
		// The total is the sum of price times quantity over all entries. For example, 12.5 × 2
		// plus 8 × 1 gives 33.0. An empty map gives 0 and the fallback description text.
		float total = 0;
		Iterator<Map.Entry<String, GoodsElement>> it = mSelectedMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, GoodsElement> entry = it.next();
			GoodsElement el = entry.getValue();
			total += (el.mGoodsPrice * el.mGoodsNumber);
			consumDate = el.mPeriodStartTime + " 至 " + el.mPeriodEndTime ;
			consumTime = el.mStartTime +"-"+ el.mEndTime;
			describe = el.mContent;

		}
		System.out.println("--------------------"+TextUtils.isEmpty(describe));
		System.out.println("--------------------"+describe);
		if(!TextUtils.isEmpty(describe))
		describeTxt.setText(describe);
		else describeTxt.setText("商家未填写");
		return total;
	}

	private void onSumbitAction() {
		// This branch uses isLogined(), while onCheckAction checks mUserInfo; both must hold for
		// an order to be built.
		if (!mApp.isLogined()) {
			showToast("请先登录帐号");
			dismissDialog();
		} else {
			SubmitElement subEl = new SubmitElement();
			String contact = this.mContact.getText().toString().trim();
			String mobile = this.mMobile.getText().toString().trim();
			subEl.contract = contact;
			subEl.mobile = mobile;
			subEl.memberId = String.valueOf(mApp.mUserInfo.memberId);
			subEl.shopId = String.valueOf(mBusiness.shopId);
			subEl.shopName = mBusiness.name;
			subEl.address = mBusiness.address;
			// The amount is recomputed from the map at submit time rather than read back from
			// priceTxt.
			subEl.amounts = calculate();
			subEl.setGoods(mSelectedMap);
			// goodsType is read after setGoods, so it takes whatever value subEl holds once the
			// goods are attached. goToPayScreen forwards it.
			goodsType = subEl.goodsType;
			try {
				commitData(subEl.params());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void commitData(final Map<String, String> params) {
		// The runner is executed by the network manager. Its return value, or null when the commit
		// throws, becomes the request outcome handled later under NET_REQ_COMMIT.
		addTask(
				NET_REQ_COMMIT,
				mNetworkManager.new NetRequireRunner() {

					@Override
					public Object onNetRequire(ResponseResult result) {
						Object obj = null;
						try {
							obj = mApp.getWebServiceController(
									"demo").commit(
									"SubmitOrder", params, false, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return obj;
					}
				});
	}

	private void onCheckAction() {
		if (this.mApp.mUserInfo == null) {
			showToast("请先登录帐号");
			dismissDialog();
		} else {
			// The keyboard is hidden before validation so the toast is not covered.
			this.hideInputPanel(this.mContact);
			this.hideInputPanel(this.mMobile);
			String contact = this.mContact.getText().toString().trim();
			String mobile = this.mMobile.getText().toString().trim();
			// Checks run in order: non-empty contact, then a mobile number accepted by
			// StringUtil.isMobile, then at least one selected item. The first failure shows a
			// toast and stops.
			if (TextUtils.isEmpty(contact)) {
				showToast("请输入联系人");
				return;
			}
			// A contact that differs from the profile's is saved to Config, so registerComponent
			// prefills it next time.
			if (!contact.equals(mApp.mUserInfo.contact)) {
				Config.getInstance().setContactForOrder(contact);
			}

			if (!StringUtil.isMobile(mobile)) {
				showToast("请输入电话");
				return;
			}
			if (!contact.equals(mApp.mUserInfo.contact)) {
				Config.getInstance().setContactForOrder(contact);
			}

			if (this.mSelectedMap.size() == 0) {
				showToast("请添加包厢或商品");
				return;
			}

			// Nothing is sent until the user confirms; the positive button calls onSumbitAction.
			this.showComfirmDialog("确认要提交订单?");

		}

	}
	
	/*
	 * 支付页面
	 */
	private void goToPayScreen(String orderNum) {
		Intent intent = new Intent(this, OrderPayAcitivity.class);
		intent.putExtra("goodstype", goodsType);
		intent.putExtra("ordernum", orderNum);
		// The amount and the consumDate and consumTime extras come from a fresh calculate() pass,
		// so they match the current map.
		intent.putExtra("amount", calculate());
		intent.putExtra("shopid", String.valueOf(this.mBusiness.shopId));
		intent.putExtra("shopname", mBusiness.name);
		intent.putExtra("consumTime", consumTime);
		intent.putExtra("consumDate", consumDate);
		startActivityForResult(intent, ACTVITY_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored unless it comes back from the order detail or order list
		// screen, so backing out of those still moves the chain forward.
		if( resultCode == RESULT_CANCELED && requestCode != OrderDetailsActivity.ACTIVITY_ORDER_DETAIL && requestCode != OrderDetailsActivity.ACTIVITY_ORDER_LIST) {
			return;
		}
		
		// Screens chain in order: pay returns, then the order detail opens; detail returns, then
		// the order list opens; the list returns, then this screen closes with code 119.
		switch (requestCode) {
			case ACTVITY_PAY :
				OrderDetailsActivity.showOrderDetail(this,mOrderId);
				break;
			case OrderDetailsActivity.ACTIVITY_ORDER_DETAIL :
				startActivityForResult(OrderListActivity.class, OrderDetailsActivity.ACTIVITY_ORDER_LIST);
				break;
			case OrderDetailsActivity.ACTIVITY_ORDER_LIST :
				onBackAction(119);
				break;
			default :
				break;
		}
		
	}
	
	/**
	 * The order id passed to OrderDetailsActivity.showOrderDetail when the pay screen returns.
	 */
	String mOrderId; 
	@Override
	public synchronized void onNetFinished(int taskId, int subId,
			ResponseResult result) {
			switch (taskId) {
			case NET_REQ_COMMIT:
				// The confirmation popup is closed before the result code is checked, so it goes
				// away on both success and failure.
				this.dismissDialog();
				// Code 0 means success: confirming the dialog closes this screen with
				// onBackAction(RESULT_OK). Any other code shows result.msg.
				if (result.code == 0) {

					GDAlertDialog dialog = new GDAlertDialog.Builder(this)
							.setTitle("订单提示")
							.setMessage("亲，订单提交成功\n请到店支付")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											onBackAction(RESULT_OK);
										}

									}).create();

					dialog.show();
					return;
				}
				showToast(result.msg);
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Builds and shows a centred PopupDialog over the whole decor view. Only the positive button
	 * does any work.
	 */
	private void showComfirmDialog(String msg) {

		exitDialog = new PopupDialog(this);
		exitDialog.setGravity(Gravity.CENTER);
		exitDialog.setNegativeButton("取消",
				new PopupDialog.DialogOnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		exitDialog.setPositiveButton("确定",
				new PopupDialog.DialogOnClickListener() {

					@Override
					public void onClick(View v) {
						onSumbitAction();
					}
				});

		exitDialog.setMessage(msg);
		exitDialog.setIcon(R.drawable.dialog_alert_ic);
		exitDialog.show(getWindow().getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	}

	/**
	 * Safe to call repeatedly: the field is nulled after closing, so a second call does nothing.
	 */
	protected void dismissDialog() {
		if (exitDialog != null) {
			exitDialog.close();
			exitDialog = null;
		}
	}

	/**
	 * Only toggles the visibility of the lock_layout overlay. The null check covers calls made
	 * before registerComponent has found it.
	 */
	protected void showProgressDialog() {
		if (this.loadView != null) {
			loadView.setVisibility(View.VISIBLE);
		}
	}

	protected void closeProgressDialog() {
		if (this.loadView != null) {
			loadView.setVisibility(View.GONE);
		}
	}
}
