/*
 * Shows the signed-in member's wish orders as a paged list, and lets the user cancel a wish, open
 * its details, pay or rate an order, and share through a bottom popup. Pages are fetched through
 * refreshData, which onRefreshList, onLoadMore and refreshDataAsync all rely on. Each row's
 * buttons carry their element in the view tag, and the click handlers read that tag back. A
 * successful cancel reloads the first page. The title switch hands tab changes to the parent
 * OrderWrapperActivity, so this screen must be hosted inside that parent.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.OrderElement;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WishElement;
import com.fenvonex.calvalio.customer.wigdet.SwitchView;
import com.bravobex.studio.util.Session;
import com.bravobex.studio.util.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.HashMap;

@SuppressLint("InflateParams")
public class WishOrderListActivity extends GDListActivity 
	implements  IWXAPIEventHandler,View.OnClickListener,SwitchView.OnSwichChangeListener {
	
	/**
	 * Built in registerComponent with the wish-row listener, so every row it creates sends its
	 * cancel and details clicks to that listener.
	 */
	private WishOrderListAdapter mAdapter;	
	SwitchView mTitleView;
	
	/**
	 * Registered with the Weixin and QQ SDKs in registerComponent before any share button can be
	 * pressed.
	 */
	private ShareUtil share = new ShareUtil();
	protected final static int ACTIVITY_EVALUATE = 10;
	protected final static int ACTIVITY_PAY = 11;
	protected final static int ACTIVITY_WISH_DETAIL = 12;
	
	/**
	 * Task id for cancel requests. onNetFinished uses it to tell a cancel result apart from list
	 * loads.
	 */
	protected final static int NET_REQ_CANCEL = 110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
		mTitleView.setTitle("订单","心愿单");
		mTitleView.setCurrentState(0);
		mTitleView.setOnChangeListener(this);
		registerComponent();
		setEmptyView(3);
		// Loads the first page of ten items at page index 0, the same query that onRefreshList
		// runs.
		refreshDataAsync("1", 0, 10);
		mTitleView.setCurrentState(1);
		// Network callbacks are bound to the hosting parent and this list. This is done again in
		// onNewIntent when the activity is brought back.
		mNetworkManager.setContext(getParent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		mTitleView.setCurrentState(1);
		mNetworkManager.setContext(getParent(), this);
	}
	
	
	private void registerComponent()
	{
		share.onRegsterWeixin(this, getIntent(), this);
		share.onRegsterQQ(this);
		// The adapter gets the wish-row listener, not this activity, so row clicks go to the
		// listener below, and popup and order buttons go to onClick.
		mAdapter = new WishOrderListAdapter(this,listener);
		setListAdapter(mAdapter);		
	} 
	
	@Override
	protected synchronized void onListItemClick(ListView l, View v, int position,
			long id) {
	}
	
	private PopupWindow popupWindowPhoto;
	private View popupWindowViewPhoto;
	private Button toqqkj;
	private Button toqqhy;
	private Button towxpyq;
	private Button towxhy;
	private Button toxlwb;
	private Button totxwb;
	private Button cancle;
	
	/**
	 * Builds the share popup the first time it is needed, then reuses it on later calls. Every
	 * popup button is wired to this activity's onClick.
	 */
	private void showShareCalvalioAction()
	{
	    if(popupWindowPhoto == null){
	     registerShare();
	     LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	     popupWindowViewPhoto = inflater.inflate(R.layout.user_main_popupwindow, null);   
	   
	     popupWindowPhoto = new PopupWindow(popupWindowViewPhoto, 
	       LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
	     
	     //设置popupWindowPhoto弹出窗体可点击
	     popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
	     popupWindowPhoto.setAnimationStyle(R.style.popupAnimation);         
	     //实例化popupWindow中button控件     
	     
	     toqqkj = (Button)popupWindowViewPhoto.findViewById(R.id.share_to_qqkj);
	     toqqhy = (Button)popupWindowViewPhoto.findViewById(R.id.share_to_qqhy);
	     towxpyq = (Button)popupWindowViewPhoto.findViewById(R.id.share_to_wxpyq);
	     towxhy = (Button)popupWindowViewPhoto.findViewById(R.id.share_to_wxhy);
	     toxlwb = (Button)popupWindowViewPhoto.findViewById(R.id.share_to_xlwb);
	     totxwb = (Button)popupWindowViewPhoto.findViewById(R.id.share_to_txwb);
	     cancle = (Button)popupWindowViewPhoto.findViewById(R.id.share_cancleButton);
	       
	     toqqkj.setOnClickListener(this);      
	     toqqhy.setOnClickListener(this);
	     towxpyq.setOnClickListener(this);
	     towxhy.setOnClickListener(this);
	     toxlwb.setOnClickListener(this);
	     totxwb.setOnClickListener(this);
	     cancle.setOnClickListener(this);
	     

	    }
	    
	    // The popup is shown at the bottom, using the window of the screen's decor view.
	    popupWindowPhoto.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); 
	}
	
	private void registerShare()
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The inner handler gets the first look at each result; once it reports the result as
		// handled, nothing below runs.
		if(onActivityResultInner(requestCode, resultCode, data))
		{
			return;
		}
		// Cancelled results never refresh the list.
		if(resultCode == RESULT_CANCELED) return;		
		switch(requestCode)
		{
		
			case ACTIVITY_PAY:
			case 9876:
				// Only redraws the rows already loaded; no new page is fetched.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	
	@Override
	public Object onLoadMore() {
		if( ModuleConfig.getInstance().isDebuggable())
			Log.d(TAG, "List onLoadMore");
		// The next page index comes from the rows already loaded, using integer division by the
		// page size of 10. For example, 25 rows gives page 2; a full 30 rows gives page 3.
		ResponseResult result = (ResponseResult)refreshData("1", getListAdapter().getCount()/10, 10);		
		// A failed fetch returns null, because refreshData swallows its exceptions. The list
		// therefore gets null instead of content.
		return result == null ? null : result.mContent;
	}

	@Override
	public Object onRefreshList() {
		if( ModuleConfig.getInstance().isDebuggable())
			Log.d(TAG, "List onRefreshList");
		ResponseResult result = (ResponseResult)refreshData("1", 0, 10);		
		return result == null ? null : result.mContent;
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		RoadApp app = (RoadApp) RoadApp.getApplication();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The request is limited to the current member's id, taken from the application's user
			// info.
			params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
			result = app.getWebServiceController("demo").listContents("WishOrderList", pageNo, pageSize, params, false,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch(taskId)
		{
			case NET_REQ_CANCEL:
				// Result code 0 counts as success and reloads the first page. Any other code shows
				// the server message as a toast.
				if(result.code==0)
				{
					refreshDataAsync("1",0,10);
				}
				else
				{
					showToast(result.msg);
				}
				break;
			case TASK_LIST:
				// List-load results go to the base class, which fills the adapter.
				super.onNetFinished(taskId, subId, result);
				break;
			default:
				break;
		}
		
	}
	@Override
	public void onClick(View v) {
		// Order and popup buttons both arrive here. Only the order cases read this tag; the share
		// and cancel-popup cases ignore it.
		OrderElement oe = (OrderElement)v.getTag();
		switch(v.getId())
		{
			case R.id.wconsumption_evaluation:
				// The evaluation screen gets the order id through the shared Session, not through
				// Intent extras.
				Session.getSession().put("orderId", oe.orderId);
				startActivityForResult(OrderEvaluateActivity.class, ACTIVITY_EVALUATE);
				break;				
			case R.id.wconsumption_share:
				showShareCalvalioAction();
				break;		
			case R.id.wpayment_payment:
				Intent intent = new Intent(this,OrderPayAcitivity.class);
				intent.putExtra("shopid", oe.shop.shopId);
				intent.putExtra("ordernum", oe.orderNum);
				// The amount string is parsed to a Float here, so a non-numeric amount throws
				// before the pay screen starts.
				intent.putExtra("amount", Float.valueOf(oe.amounts));
				intent.putExtra("shopname", oe.shop.name);
				intent.putExtra("consumTime", oe.consumStartTime+"-"+oe.consumEndTime);
				startActivityForResult(intent, ACTIVITY_PAY);
				break;
			case R.id.wpayment_epay:
				Session.getSession().put("orderId", oe.orderId);
				startActivityForResult(OrderEvaluateActivity.class, ACTIVITY_EVALUATE);
				break;
			case R.id.wpayment_hpay:
				showShareCalvalioAction();
				break;
			case R.id.share_to_wxpyq:
				share.shareToWX(this,true);
				break;      
			case R.id.share_to_qqhy:
				share.shareToQQ(this,false);
				break;
		    case R.id.share_to_wxhy:
		     	share.shareToWX(this,false);
		    	break;
		    case R.id.share_to_qqkj:
		      share.shareToQQ(this,true);
		      break;
		    case R.id.share_cancleButton:
		        popupWindowPhoto.dismiss();
		        break;
			default:
				break;
		}
				
	}
	/**
	 * Handles the cancel and details buttons on wish rows. WishOrderListItem tags each of these
	 * buttons with its WishElement.
	 */
	private View.OnClickListener listener =new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			WishElement oe = (WishElement)v.getTag();
			switch(v.getId())
			{
				case R.id.wconfirm_two_cancle:
					// Cancel runs as a queued network task under NET_REQ_CANCEL. The wish id is
					// sent as the order id, together with its order type.
					addTask(NET_REQ_CANCEL, mNetworkManager.new NetRequireRunner(){
						@Override
						public Object onNetRequire( ResponseResult result) {
							Object o = null;
							try {
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("orderId", oe.mWishId);
								params.put("orderType", String.valueOf(oe.orderType));
								o = mApp.getWebServiceController("demo").commit("cancelOrder", params, false,null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return o;
						}					
					});
					break;
				case R.id.wconfirm_two_details:
					// The details screen reads the wish id and the wish object from Session under
					// these keys.
					Session.getSession().put("robId", oe.mWishId);
					Session.getSession().put("myWish", oe);
					startActivityForResult(WishDetailActivity.class, ACTIVITY_WISH_DETAIL);				
					break;
				default:
					break;
			}
		}
	};
	
	

	@Override
	public void onReq(BaseReq arg0) { }
	

	@Override
	public void onResp(BaseResp arg0) {}

	@Override
	public void onChange(View view, int selected) {		
		// Whichever side is selected, the parent switches activities; the selected index is not
		// used.
		OrderWrapperActivity parentActivity = (OrderWrapperActivity)getParent();
		parentActivity.switchActivity();		
	}
}
