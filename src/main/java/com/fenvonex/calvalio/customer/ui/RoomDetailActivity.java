/*
 * Shows a room or event detail page in the inherited web view and leads from it to ordering. The
 * room, business and event come from the shared Session, and the page kind comes from the intent's
 * type extra; onLoad builds the URL from these. The grab button goes to ordering, detouring
 * through login when no user is signed in, and a successful login result resumes the order step.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvonex.calvalio.customer.data.Activity;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Session;
import com.evrira.base.RoadApp;
import com.calvalio.weik.mobile.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 包厢详情
 */

public class RoomDetailActivity extends WebViewActivity implements
        View.OnClickListener {
    private int mType = 0;
    private long mID = -1;
    private GoodsElement goodsEl;

    private Business mBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 获得界面跳转传递过来的数据
        goodsEl = (GoodsElement) Session.getSession().get("room");
        mBusiness = (Business) Session.getSession().get("business");
        Activity activity = (Activity) Session.getSession().get("activity");
        // With no event in the session, mID stays -1.
        if (activity != null) mID = activity.mServiceID;
        mType = getIntent().getIntExtra("type", 0);

        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_room_grab).setOnClickListener(
                RoomDetailActivity.this);
    }

    @Override
    protected void onCreateLayout() {
        // 显示包厢详情界面
        setActionBarContentView(R.layout.vg_detail_with_order);

    }

    @Override
    protected boolean onLoad(String url) {
        RoadApp app = RoadApp.getApplication();
        switch (mType) {
            case 0:
                url = String.format("/app/room.html?serviceId=");
                url = app.getWebServiceController("demo")
                        .getUrl() + url + goodsEl.mGoodsId;
                setTitle("包厢详情");
                break;
            case 1:
                url = String.format("/app/specialRoom.html?serviceId=");
                url = app.getWebServiceController("demo")
                        .getUrl() + url + goodsEl.mGoodsId;
                setTitle("特价包厢详情");
                break;
            case 2:
                url = String.format("/app/roomtag.html?vid=");
                url = app.getWebServiceController("demo")
                        .getUrl() + url + mID;
                setTitle("活动详情");
                break;
        }

        mDetailWebView.loadUrl(url);

        return true;
    }

    @Override
    public void onClick(View v) {
        if (mApp.mUserInfo == null)// 使用到登录功能时进入判断，如果对象为null返回登录界面
        {
            startActivityForResult(LoginActivity.class, ACTIVITY_LOGIN);
        } else {
            gotoOrderScreen();
        }

    }

    /**
     * Packs the room as the single main item with quantity 1 and a period that starts and ends on
     * today's date, keyed by its goods id. It hands the room and the business to the order screen
     * through the Session.
     */
    private void gotoOrderScreen() {
        HashMap<String, GoodsElement> mSelectedMap = new HashMap<String, GoodsElement>();
        mSelectedMap.put(String.valueOf(goodsEl.mGoodsId), goodsEl);

        goodsEl.mGoodsNumber = 1;
        goodsEl.isMain = true;
        goodsEl.mPeriodStartTime = DateUtil.toDateStr(Calendar.getInstance());
        goodsEl.mPeriodEndTime = DateUtil.toDateStr(Calendar.getInstance());

        Session.getSession().put("goods", mSelectedMap);
        Session.getSession().put("business", mBusiness);

        startActivityForResult(OrderByBusinessActivity.class, ACTIVITY_ORDER);// 订餐界面
    }

    private static final int ACTIVITY_ORDER = 10;
    protected static final int ACTIVITY_LOGIN = 11;

    GoodsElement goodsElTemp = new GoodsElement();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, and a result it consumes stops here; a cancelled
        // login or order does nothing.
        if (onActivityResultInner(requestCode, resultCode, data))
            return;
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case ACTIVITY_ORDER:
                onBackAction(resultCode);
                break;
            case ACTIVITY_LOGIN:
                gotoOrderScreen();
                break;
            default:
                break;
        }
    }

}
