/*
 * Shows one merchant's detail screen and lets the user share it. The merchant id arrives as an
 * intent extra, and refreshDetail queues a network task for it. onNetFinished hands a successful
 * Business result to initView, which builds a list header, the image carousel, the horizontal
 * mentor strip and the brief list adapter. Clicks on the header come back through onEvent, and
 * mentor taps come through onItemClick. Sharing goes through the OnekeyShare dialog: onShare
 * replaces the Sina Weibo text and registers this activity, so that onComplete and onError can
 * toast the result.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenvonex.calvalio.customer.wigdet.PullRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evrira.util.GeoUtils;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessActivity2 extends GDActivity implements AdapterView.OnItemClickListener, PlatformActionListener,
        ShareContentCustomizeCallback {

    /**
     * Task id shared by refreshDetail and onNetFinished; the result is only matched to its request
     * by this value.
     */
    private static final int NET_REQ_GET_DETAIL = 13;

    /**
     * Builds the launch intent; the id is stored under "id", the key onCreate reads back into
     * mBusinessId.
     */
    public static Intent getIntent(Context context, String id) {
        Intent detailIntent = new Intent(context, BusinessActivity2.class);
        detailIntent.putExtra("id", id);
        return detailIntent;
    }

    /**
     * Shop id from the launch intent; it is sent as the request's "shopId" and appended to the
     * share URLs.
     */
    private String mBusinessId;

    private LinearLayout backContainer;

    private LinearLayout shareContainer;

    private PullRefreshListView mPullRefreshListView;

    private HorizontalListAdapter horizontalListAdapter;

    /**
     * Image loader for the mentor strip.
     */
    private ImageWrapper mImageWrapper;

    /**
     * Image loader for the brief list adapter; it has the same options as mImageWrapper but is a
     * separate instance.
     */
    private ImageWrapper mImageLoad;

    private ImageCycleView mAdview;

    /**
     * Carousel entries, one per comma-separated logo URL; initView appends to this list and never
     * clears it.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

    private Business mBusiness;

    private ArrayList<Contact> mentorList;

    /**
     * Same URLs as infos in the same order, so a carousel position indexes straight into the
     * full-screen gallery list.
     */
    private ArrayList<String> imgs;

    /**
     * Opening-hours label built in initView.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vg_business_detail_list);
        // The stock action bar is hidden; the header's own back and share containers take its
        // place.
        getGDActionBar().setVisibility(View.GONE);
        getGDActionBar().getBackground().setAlpha(255);

        mPullRefreshListView = (PullRefreshListView)findViewById(R.id.Business_list);
        mBusinessId = getIntent().getStringExtra("id");
        mImageWrapper = new ImageWrapper(this);
        // Images that are still loading, missing or failed all show the busslogo placeholder, and
        // loaded images fade in over 1000 ms.
        mImageWrapper.mCircleImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo).showImageOnFail(R.drawable.busslogo).cacheInMemory()
                .cacheOnDisc().displayer(new FadeInBitmapDisplayer(1000)).build();

        mImageLoad = new ImageWrapper(this);
        mImageLoad.mCircleImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo).showImageOnFail(R.drawable.busslogo).cacheInMemory()
                .cacheOnDisc().displayer(new FadeInBitmapDisplayer(1000)).build();
        // Views are only populated after the detail request returns, so the list has no header and
        // no adapter until then.
        refreshDetail(mBusinessId);

    }

    private void refreshDetail(final String id) {
        // Queues the request; whatever onNetRequire returns reaches onNetFinished as
        // response.mContent under NET_REQ_GET_DETAIL.
        addTask(NET_REQ_GET_DETAIL, mNetworkManager.new NetRequireRunner() {

            @Override
            public Object onNetRequire(ResponseResult responseResult) {
                Object content;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("shopId", id);
                    // Any exception is printed and turned into a null result; onNetFinished then
                    // shows the no-data toast instead of calling initView.
                    content = mApp.getWebServiceController("demo").getContent("business", -1, params, false,
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                    content = null;
                }
                return content;
            }
        });
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult response) {

        switch (taskId) {

            case NET_REQ_GET_DETAIL:
                // A zero code means success; any other code shows the server's msg text.
                if (response.code == 0) {
                    mBusiness = (Business)response.mContent;
                    if (mBusiness != null) {
                        initView();
                    } else {
                        showToast("未获取到数据");
                    }
                } else {
                    showToast(response.msg);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Requires mBusiness to be non-null. Each call adds another header view to the list.
     */
    private void initView() {
        View header = this.inflate(R.layout.vg_business_detail);
        mPullRefreshListView.addHeaderView(header);
        backContainer = (LinearLayout)header.findViewById(R.id.back_container);
        shareContainer = (LinearLayout)header.findViewById(R.id.share_containe);
        backContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        shareContainer.setVisibility(View.VISIBLE);

        imgs = new ArrayList<String>();

        // An empty logoArray still produces a single empty entry, because String.split returns one
        // element when no comma is found.
        String[] logos = mBusiness.logoArray.split(",");
        // 获取商户的介绍图片
        for (int i = 0; i < logos.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(logos[i]);

            imgs.add(logos[i]);
            // Each entry gets a label built from its position, for example "top-->0" for the first
            // logo.
            info.setContent("top-->" + i);
            infos.add(info);
        }

        List<Contact> list = mBusiness.brief;
        // The adapter receives the same imgs list as the carousel, as well as the brief contacts.
        BusinessAdapter adapter = new BusinessAdapter(this, list, mImageLoad, imgs);
        mPullRefreshListView.setAdapter(adapter);

        HorizontalListView horizontalList = (HorizontalListView)header.findViewById(R.id.horizontalList);
        horizontalList.setOnItemClickListener(this);

        // The cast assumes mentors is an ArrayList at runtime; any other List type throws
        // ClassCastException.
        mentorList = (ArrayList<Contact>)mBusiness.mentors;
        horizontalListAdapter = new HorizontalListAdapter(this, mentorList, mImageWrapper);
        horizontalList.setAdapter(horizontalListAdapter);

        mAdview = (ImageCycleView)header.findViewById(R.id.ad_view);
        mAdview.setImageResources(infos, mAdCycleViewListener);

        TextView businessName = (TextView)header.findViewById(R.id.business_name);
        TextView businessPrice = (TextView)header.findViewById(R.id.business_pirce);
        TextView businessPeples = (TextView)header.findViewById(R.id.business_peples);
        TextView businessTime = (TextView)header.findViewById(R.id.business_time);
        TextView businessDistance = (TextView)header.findViewById(R.id.business_distance);
        // Registered on the activity's view tree rather than on the header; onEvent opens route
        // planning for this id.
        findViewById(R.id.distance_continer).setOnClickListener(this);
        ImageView businessType = (ImageView)header.findViewById(R.id.business_type);
        TextView businessMentorSize = (TextView)header.findViewById(R.id.business_mentors);
        // 商家名称
        businessName.setText(mBusiness.name);
        // 商家人均消费
        businessPrice.setText(String.valueOf("¥ " + StringUtils.formatDecimal(mBusiness.minPrice)));
        // 营业时间
        if (TextUtils.isEmpty(mBusiness.closeTime) || TextUtils.isEmpty(mBusiness.openTime)) {
            findViewById(R.id.time_continer).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.GONE);

        } else {
            // Only the first two characters are parsed as the hour, so both times must start with
            // two digits or Integer.valueOf throws NumberFormatException.
            int closeHour = Integer.valueOf(mBusiness.closeTime.substring(0, 2));
            int openHour = Integer.valueOf(mBusiness.openTime.substring(0, 2));

            // If close is later than open, it is a same-day range: open 09:00 and close 22:00
            // gives 22 > 9. Otherwise, for example open 18:00 and close 02:00, the label marks the
            // close as the next day.
            if (closeHour > openHour && closeHour <= 24) {
                time = mBusiness.openTime + "至" + mBusiness.closeTime;
            } else {
                time = mBusiness.openTime + "至次日" + mBusiness.closeTime;
            }

            businessTime.setText(time);

        }

        // 距离查看
        if (TextUtils.isEmpty(mBusiness.address)) {
            findViewById(R.id.distance_continer).setVisibility(View.GONE);
            findViewById(R.id.view11).setVisibility(View.GONE);
        } else {
            findViewById(R.id.distance_continer).setVisibility(View.VISIBLE);
            findViewById(R.id.view11).setVisibility(View.VISIBLE);
            // Joins city, district and street address with single spaces.
            StringBuffer buffer = new StringBuffer();
            buffer.append(mBusiness.cityName);
            buffer.append(" ");
            buffer.append(mBusiness.districtName);
            buffer.append(" ");
            buffer.append(mBusiness.address);
            businessDistance.setText(buffer.toString());

        }

        // 商家的类型
        businessType.setImageResource(BusinessTypeUtils.getType(mBusiness.shopType));
        // 商家到过的人数
        businessPeples.setText(String.valueOf(mBusiness.hasCamePeopleNum) + "人来过");
        // 商家导师数量
        businessMentorSize.setText(String.valueOf(mBusiness.mentorNum + "位顾问可提供服务"));

    }

    /**
     * Back returns true right away. The share and distance cases break and still fall through to
     * super.onEvent.
     */
    @Override
    public synchronized boolean onEvent(int id) {
        switch (id) {

            case R.id.back_container:
                BusinessActivity2.this.finish();
                return true;

            case R.id.share_containe:
                // 分享
                if (NetTools.isConnect(this)) {
                    showShare();
                } else {
                    showToast("请检查网络是否连接");
                }

                break;

            case R.id.distance_continer:
                // 走起按钮
                if (GeoUtils.isNull(mBusiness.latitude, mBusiness.longitude)) {
                    showToast("该商家暂未填写详细经纬度");
                } else {
                    Intent intent = new Intent(BusinessActivity2.this, RoutePlanActivity.class);
                    // The route flag is 1, and the coordinates are passed as strings under "lat"
                    // and "lng".
                    intent.putExtra("route", 1);
                    intent.putExtra("lat", String.valueOf(mBusiness.latitude));
                    intent.putExtra("lng", String.valueOf(mBusiness.longitude));
                    startActivity(intent);
                }

                break;
        }
        return super.onEvent(id);
    }

    /**
     * imageCycle 接口实现类
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Opens the gallery over the whole imgs list, starting at the tapped position.
            ImageActivity.startActivity(BusinessActivity2.this, "场所介绍", imgs, position, true);

        }

        // Left empty; the carousel is handed URLs through setImageResources.
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
        }
    };

    protected static final int ACTIVITY_ROUTE = 12;

    private void showShare() {
        // The worker thread immediately posts everything back to the UI thread, so the SDK setup
        // and dialog run on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ShareSDK.initSDK(BusinessActivity2.this);
                        OnekeyShare oks = new OnekeyShare();

                        // Authorization skips single sign-on.
                        oks.disableSSOWhenAuthorize();

                        // Share link: the web service base URL plus the place-detail page, with
                        // mBusinessId as the shopId query parameter.
                        String titleUrl = mApp.getWebServiceController("demo").getUrl()
                                + "/app/share/html/place_detail.html?shopId=" + mBusinessId;
                        String title = mBusiness.name + "_示例平台热门商户";
                        // The default text has four lines: type, visitor count, opening range and
                        // address. Unlike initView, it does not mark a close time that falls on
                        // the next day.
                        String text = mBusiness.shopType + " \n" + mBusiness.hasCamePeopleNum + "人来过 \n"
                                + mBusiness.openTime + "至" + mBusiness.closeTime + " \n" + mBusiness.address;

                        String imageUrl = new ImageWrapper(BusinessActivity2.this).getLogoUrl(mBusiness.logo);

                        // Registers onShare, which can override these defaults for each target
                        // platform before sending.
                        oks.setShareContentCustomizeCallback(BusinessActivity2.this);

                        oks.setSite(title);
                        oks.setSiteUrl(titleUrl);
                        oks.setTitleUrl(titleUrl);
                        // 标题
                        oks.setTitle(title);

                        // text是分享文本

                        oks.setText(text);
                        oks.setImageUrl(imageUrl);
                        oks.setUrl(titleUrl);

                        // Shows the share choices as a dialog.
                        oks.setDialogMode();

                        // 启动分享GUI
                        oks.show(BusinessActivity2.this);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.horizontalList:

                // Position is passed as-is to the adapter's getItem; the item's memberId and the
                // shop id open the contact detail screen.
                Contact content = (Contact)horizontalListAdapter.getItem(position);
                ContactDetailsActivity.startDetailActivity(BusinessActivity2.this, content.memberId, mBusiness.shopId);
                break;
        }

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    /**
     * Only reports when the platform is Sina Weibo; onShare registers this listener only for that
     * platform.
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        if (SinaWeibo.NAME.equals(arg0.getName())) {

            // The success toast is posted back to the UI thread through runOnUiThread.
            new Thread(new Runnable() {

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

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Same Sina Weibo filter as onComplete, but shows the failure toast instead.
        if (SinaWeibo.NAME.equals(arg0.getName())) {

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
     * Called once per chosen platform. Only Sina Weibo is changed: its text becomes the name, the
     * platform suffix and the share URL, and this activity is set as its action listener.
     */
    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        String SinText;
        {
            SinText = mBusiness.name + "_示例平台热门商户" + " " + mApp.getWebServiceController("demo").getUrl()
                    + "/app/share/html/place_detail.html?shopId=" + mBusinessId;

        }

        if (SinaWeibo.NAME.equals(platform.getName())) {
            paramsToShare.setText(SinText);
            platform.setPlatformActionListener(this);

        }

    }

}
