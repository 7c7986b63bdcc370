/*
 * Shows one shop's detail screen. onCreate reads the shop id from the intent, sets up two image
 * loaders that fall back to the shop logo, and queues a network request. onNetFinished stores the
 * returned Business in mBusiness and calls initView, which fills the banner, the brief list, the
 * mentor strip, the hours, the address and the counters. Clicks on back, share and the address row
 * go through onEvent. Sharing opens a OnekeyShare dialog, and onShare adjusts the text for
 * SinaWeibo. The handlers that read mBusiness rely on the detail request having succeeded first.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.fenvonex.calvalio.customer.data.ADInfo;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.BusinessTypeUtils;
import com.fenvonex.calvalio.customer.utils.NetTools;
import com.fenvonex.calvalio.customer.wigdet.HorizontalListView;
import com.fenvonex.calvalio.customer.wigdet.ImageCycleView;
import com.fenvonex.calvalio.customer.wigdet.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evrira.util.GeoUtils;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessActivity extends GDActivity implements
		AdapterView.OnItemClickListener, PlatformActionListener,
		ShareContentCustomizeCallback {
	/**
	 * Task code for the detail request; onNetFinished switches on it to recognise the reply.
	 */
	private static final int NET_REQ_GET_DETAIL = 13;
	private LinearLayout backContainer;
	private LinearLayout shareContainer;
	/**
	 * Feeds the mentor strip, while mImageLoad feeds the brief list; both get identical display
	 * options in onCreate.
	 */
	private ImageWrapper mImageWrapper;
	private ImageWrapper mImageLoad;
	private Business mBusiness;
	private String mBusinessId;
	private ArrayList<Contact> mentorList;
	private HorizontalListAdapter horizontalListAdapter;
	private ImageCycleView mAdview;
	/**
	 * Banner entries are appended in initView, one per logo URL, and handed to mAdview.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	protected static final int ACTIVITY_ROUTE = 12;
	private String time;
	/**
	 * Logo URLs in split order, shared by the brief adapter and the image viewer, so a banner
	 * click position indexes the same list.
	 */
	private ArrayList<String> imgs;

	/**
	 * The extra key "id" must match the one onCreate reads back.
	 */
	public static Intent getIntent(Context context, String id) {
		Intent intent = new Intent(context, BusinessActivity.class);
		intent.putExtra("id", id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.business_detail_head);
		// The GreenDroid bar is hidden because the layout supplies its own back and share
		// containers.
		getGDActionBar().setVisibility(View.GONE);
		getGDActionBar().getBackground().setAlpha(255);

		backContainer = (LinearLayout) findViewById(R.id.back_container);
		shareContainer = (LinearLayout) findViewById(R.id.share_containe);
		backContainer.setOnClickListener(this);
		shareContainer.setOnClickListener(this);

		mBusinessId = getIntent().getStringExtra("id");

		mImageWrapper = new ImageWrapper(this);
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.busslogo)
				.showImageForEmptyUri(R.drawable.busslogo)
				.showImageOnFail(R.drawable.busslogo).cacheInMemory()
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		mImageWrapper.mCircleImageOptions = displayImageOptions;

		mImageLoad = new ImageWrapper(this);
		DisplayImageOptions displayImage1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.busslogo)
				.showImageForEmptyUri(R.drawable.busslogo)
				.showImageOnFail(R.drawable.busslogo).cacheInMemory()
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		mImageLoad.mCircleImageOptions = displayImage1;

		// The request starts at once; the views are filled only when the reply reaches
		// onNetFinished.
		refreshDetail(mBusinessId);
	}

	/**
	 * Needs a non-null mBusiness, and is only called from onNetFinished after a successful reply.
	 */
	private void initView() {
		shareContainer.setVisibility(View.VISIBLE);
		imgs = new ArrayList<String>();
		// Comma-separated URLs become banner slides; e.g. "a.jpg,b.jpg" gives two entries,
		// labelled "top-->0" and "top-->1".
		String[] split = mBusiness.logoArray.split(",");
		for (int i = 0; i < split.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(split[i]);
			imgs.add(split[i]);
			info.setContent("top-->" + i);
			infos.add(info);
		}

		NoScrollListView listView = (NoScrollListView) findViewById(R.id.list2);
		List<Contact> datas = mBusiness.brief;
		// A null or empty brief hides the list together with its separator views.
		if (datas != null && datas.size() > 0) {
			BaseAdapter adapter = new BusinessAdapter(this, datas,
					mImageLoad, imgs);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			findViewById(R.id.view4).setVisibility(View.GONE);
			findViewById(R.id.view9).setVisibility(View.GONE);
			findViewById(R.id.view8).setVisibility(View.GONE);
			findViewById(R.id.view3).setVisibility(View.GONE);
		}

		HorizontalListView horizontalList = (HorizontalListView) findViewById(R.id.horizontalList);
		horizontalList.setOnItemClickListener(this);
		// The cast requires mentors to be an ArrayList at runtime; if it is null the strip gets no
		// adapter and no mentor clicks arrive.
		mentorList = (ArrayList<Contact>) mBusiness.mentors;
		if (mentorList != null) {
			horizontalListAdapter = new HorizontalListAdapter(this, mentorList,
					mImageWrapper);
			horizontalList.setAdapter(horizontalListAdapter);
		}

		mAdview = (ImageCycleView) findViewById(R.id.ad_view);
		mAdview.setImageResources(infos, mAdCycleViewListener);

		TextView businessName = (TextView) findViewById(R.id.business_name);
		TextView businessPrice = (TextView) findViewById(R.id.business_pirce);
		TextView businessPeples = (TextView) findViewById(R.id.business_peples);
		TextView businessTime = (TextView) findViewById(R.id.business_time);
		TextView businessDistance = (TextView) findViewById(R.id.business_distance);
		findViewById(R.id.distance_continer).setOnClickListener(this);
		ImageView businessType = (ImageView) findViewById(R.id.business_type);
		TextView businessMentorSize = (TextView) findViewById(R.id.business_mentors);

		businessName.setText(mBusiness.name);
		businessPrice.setText(String.valueOf("¥ "
				+ StringUtils.formatDecimal(mBusiness.minPrice)));
		if (TextUtils.isEmpty(mBusiness.closeTime)
				|| TextUtils.isEmpty(mBusiness.openTime)) {
			findViewById(R.id.time_continer).setVisibility(View.GONE);
			findViewById(R.id.view1).setVisibility(View.GONE);
		} else {
			// The first two characters are read as the hour; e.g. open "09:00", close "22:00"
			// gives 22 > 9 and "09:00至22:00", while open "18:00", close "02:00" takes the else
			// branch. Equal hours also count as next day.
			int closeHour = Integer.valueOf(mBusiness.closeTime.substring(0, 2)),

			openHour = Integer.valueOf(mBusiness.openTime.substring(0, 2));
			// a closing hour not after the opening hour means closing the next day
			if (closeHour > openHour && closeHour <= 24) {
				time = mBusiness.openTime + "至" + mBusiness.closeTime;
			} else {
				time = mBusiness.openTime + "至次日" + mBusiness.closeTime;
			}
			businessTime.setText(time);
		}
		// The address row is only shown when an address exists; the text is city, district and
		// address joined by spaces.
		if (!TextUtils.isEmpty(mBusiness.address)) {
			findViewById(R.id.distance_continer).setVisibility(View.VISIBLE);
			findViewById(R.id.view11).setVisibility(View.VISIBLE);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(mBusiness.cityName);
			stringBuffer.append(" ");
			stringBuffer.append(mBusiness.districtName);
			stringBuffer.append(" ");
			stringBuffer.append(mBusiness.address);
			businessDistance.setText(stringBuffer.toString());
		} else {
			findViewById(R.id.distance_continer).setVisibility(View.GONE);
			findViewById(R.id.view11).setVisibility(View.GONE);
		}
		businessType
				.setImageResource(BusinessTypeUtils.getType(mBusiness.shopType));
		businessPeples.setText(String.valueOf(mBusiness.hasCamePeopleNum)
				+ "人来过");
		businessMentorSize.setText(String.valueOf(mBusiness.mentorNum
				+ "位顾问可提供服务"));
	}

	/**
	 * Event ids are the clicked view ids registered in onCreate and initView; back returns at
	 * once, the other cases fall through to super.
	 */
	@Override
	public synchronized boolean onEvent(int eventId) {
		switch (eventId) {
		case R.id.back_container:
			finish();
			return true;
		case R.id.share_containe:
			if (NetTools.isConnect(this)) {
				showShare();
			} else {
				showToast("请检查网络是否连接");
			}
			break;
		case R.id.distance_continer:
			// Without coordinates the route screen is not opened and a toast explains why.
			if (GeoUtils.isNull(mBusiness.latitude, mBusiness.longitude)) {
				showToast("该商家暂未填写详细经纬度");
				break;
			}
			Intent route = new Intent(this, RoutePlanActivity.class);
			// Passes route mode 1 and the coordinates as strings to the route planner.
			route.putExtra("route", 1);
			route.putExtra("lat", String.valueOf(mBusiness.latitude));
			route.putExtra("lng", String.valueOf(mBusiness.longitude));
			startActivity(route);
			break;
		default:
			break;
		}
		return super.onEvent(eventId);
	}

	/**
	 * The background thread only posts back to the UI thread, so SDK setup and the dialog both run
	 * on the main thread.
	 */
	private void showShare() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				BusinessActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShareSDK.initSDK(BusinessActivity.this);
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();

						// Share link: the base URL of the "demo" controller, the place page path
						// and the shop id.
						String titleUrl = mApp.getWebServiceController("demo")
								.getUrl()
								+ "/app/share/html/place_detail.html?shopId="
								+ mBusinessId;
						String title = mBusiness.name + "_星光汇热门商户";
						// Lines of type, visitor count, raw open and close times, and address;
						// unlike the screen, the hours here are not marked as next day.
						String text = mBusiness.shopType + " \n"
								+ mBusiness.hasCamePeopleNum + "人来过 \n"
								+ mBusiness.openTime + "至"
								+ mBusiness.closeTime + " \n"
								+ mBusiness.address;
						ImageWrapper imageWrapper = new ImageWrapper(
								BusinessActivity.this);
						String imageUrl = imageWrapper
								.getLogoUrl(mBusiness.logo);
						// Registers this activity so that onShare can rewrite the content per
						// platform before sending.
						oks.setShareContentCustomizeCallback(BusinessActivity.this);
						oks.setSite(title);
						oks.setSiteUrl(titleUrl);
						oks.setTitleUrl(titleUrl);
						oks.setTitle(title);
						oks.setText(text);
						// 设置网络图片路径
						oks.setImageUrl(imageUrl);
						oks.setUrl(titleUrl);

						// 弹窗展示
						oks.setDialogMode();

						// 展示
						oks.show(BusinessActivity.this);
					}
				});
			}

		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the parent view id; only the mentor strip is handled.
		switch (parent.getId()) {
		case R.id.horizontalList:
			// The adapter item at the tapped position gives the member id, which is opened
			// together with this shop's id.
			Contact content = (Contact) horizontalListAdapter
					.getItem(position);
			ContactDetailsActivity.startDetailActivity(this, content.memberId,
					mBusiness.shopId);
			break;

		default:
			break;
		}
	}

	/**
	 * A banner tap opens the full-screen viewer at the tapped position over imgs; displayImage is
	 * empty, so this listener does no loading of its own.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			ImageActivity.startActivity(BusinessActivity.this, "场所介绍",
					imgs, postion, true);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
		}
	};

	private void refreshDetail(final String id) {
		// addTask runs onNetRequire for this task code and later delivers the returned object to
		// onNetFinished under the same code.
		addTask(NET_REQ_GET_DETAIL, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult responseResult) {
				Object object = null;
				try {

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("shopId", id);
					// Any exception is printed and null is returned as the content.
					object = mApp.getWebServiceController("demo").getContent(
							"business", -1L, params, false, null);

				} catch (Exception e) {
					e.printStackTrace();
				}

				return object;
			}
		});
	}

	@Override
	public synchronized void onNetFinished(int taskCode, int what,
			ResponseResult result) {
		switch (taskCode) {
		case NET_REQ_GET_DETAIL:
			// Code 0 means success and mContent is cast to Business; any other code shows the
			// server message.
			if (result.code == 0) {
				mBusiness = (Business) result.mContent;
				if (mBusiness != null) {
					initView();
				} else {
					showToast("未获取到数据");
				}

			} else {
				showToast(result.msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// do nothing

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The action listener is only attached in onShare for Weibo, and this check limits the
		// success toast to that platform.
		if (SinaWeibo.NAME.equals(platform.getName())) {
			// The thread only hops back to the UI thread, because the toast must be shown there.
			new Thread(new Runnable() {

				@Override
				public void run() {
					BusinessActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast("分享成功");
						}
					});
				}
			}).start();
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Same Weibo-only filter as onComplete, here for the failure toast.
		if (SinaWeibo.NAME.equals(platform.getName())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					BusinessActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast("分享失败");
						}
					});
				}
			}).start();
		}

	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Weibo gets a single text made of the title and the share link, because its text replaces
		// the multi-line description set in showShare.
		String SinText = mBusiness.name + "_星光汇热门商户" + " "
				+ mApp.getWebServiceController("demo").getUrl()
				+ "/app/share/html/place_detail.html?shopId=" + mBusinessId;
		if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText(SinText);
			platform.setPlatformActionListener(this);
		}
	}

}
