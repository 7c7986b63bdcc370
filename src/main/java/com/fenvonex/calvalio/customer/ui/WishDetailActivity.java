/*
 * Shows one wish entry taken from the Session, along with the shops attached to it. The content
 * layout stays hidden behind a placeholder text until initWishData has copied the wish's fields
 * into the views; then the two swap. A back press finishes with result code 188, and a returning
 * order-detail screen passes 188 to onBackAction as well.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ShopElement;
import com.fenvonex.calvalio.customer.data.WishElement;
import com.fenvonex.calvalio.customer.ui.adapter.ShopListAdapter;
import com.bravobex.studio.util.Session;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;

// 心愿单详情界面
public class WishDetailActivity extends GDActivity implements AdapterView.OnItemClickListener {

    private WishElement wish;
    private String robId;

    private ListView shopLst;// 商家列表
    private ShopListAdapter shopAdapter;
    private ArrayList<ShopElement> shoplist = new ArrayList<ShopElement>();

    private View mainView;
    private View mainTxt;

    private TextView remindTxt;//心愿单已发放通知信息
    private TextView numTxt;// 订单号
    private TextView personTxt;// 用餐人数
    private TextView timeTxt;// 用餐时间
    private TextView addressTxt;// 地址
    private TextView dateTxt; // 用餐日期
    private TextView priceTxt; // 预算
    private TextView queryTxt; // 查看详情

    /**
     * Shared with each shop row through the adapter; a tap on a row's image button reads that
     * row's ShopElement from the view's tag and stores its acceptId in the Session under
     * "acceptId".
     */
    private View.OnClickListener listener = new View.OnClickListener() {// 购物车选择接口
        @Override
        public void onClick(View view) {
            ShopElement se = (ShopElement) view.getTag();
            switch (view.getId()) {
                case R.id.item_imgbtn:
                    Session.getSession().put("acceptId", se.acceptId);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values must be in the Session before this screen starts; wish must be non-null
        // because initWishData reads its fields directly.
        robId = (String) Session.getSession().get("robId");
        wish = (WishElement) Session.getSession().get("myWish");
        super.setActionBarContentView(R.layout.screen_wishdetail);
        setTitle("心愿单");

        mainView = findViewById(R.id.screen_content_layout);
        mainView.setVisibility(View.GONE);

        mainTxt = findViewById(R.id.screen_content_txt);
        mainTxt.setVisibility(View.VISIBLE);

        registerComponent();
    }

    protected static final int ACTIVITY_WISH_ORDER_DETAIL = 10;

    @Override
    public void onBackAction() {
        setResult(188);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    private void registerComponent() {// 当前界面的相关数据的初始化
        remindTxt = (TextView) findViewById(R.id.wish_business_remind);
        queryTxt = (TextView) findViewById(R.id.wishdetail_query);
        numTxt = (TextView) findViewById(R.id.wishdetail_number);
        personTxt = (TextView) findViewById(R.id.wishdetail_person_value);
        timeTxt = (TextView) findViewById(R.id.wishdetail_time_value);
        addressTxt = (TextView) findViewById(R.id.wishdetail_address);
        dateTxt = (TextView) findViewById(R.id.wishdetail_date);
        priceTxt = (TextView) findViewById(R.id.wish_budget_price);

        queryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO 查看详情功能
            }
        });

        shopLst = (ListView) findViewById(R.id.wishdetail_business_list);
        shopAdapter = new ShopListAdapter(this, listener);
        shopLst.setAdapter(shopAdapter);
        shopLst.setOnItemClickListener(this);

        initWishData();
    }

    /**
     * Time shows as start and end joined by a dash, so a start of 18:00 and an end of 20:00 give
     * 18:00-20:00; the budget is narrowed to float before formatting.
     */
    private void initWishData() {
        numTxt.setText(wish.mWishNum);
        personTxt.setText(wish.mWishPersonStr);
        timeTxt.setText(wish.consumeStartTime +"-"+ wish.consumeEndTime);
        addressTxt.setText(wish.address);
        dateTxt.setText(wish.consumDate);
        priceTxt.setText(StringUtils.formatDecimal((float) wish.mWishPrice));
        mainView.setVisibility(View.VISIBLE);
        mainTxt.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case ACTIVITY_WISH_ORDER_DETAIL:
                onBackAction(188);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
