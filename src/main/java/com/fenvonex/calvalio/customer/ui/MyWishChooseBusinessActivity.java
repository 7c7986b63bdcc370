/*
 * Lets the user pick target shops for the wish taken from the Session under "myWish". It fetches
 * shops (all at first, or by a search keyword) and toggles each one in wish.shopHash, keyed by the
 * shop id as a string. A complete wish is sent to the server, and the reply's count goes into the
 * Session before the waiting screen opens. An incomplete wish sends the user back to the form.
 * Leaving with back restores the shop selection from a copy taken at open.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WishElement;
import com.bravobex.studio.util.Session;
import com.bravobex.studio.util.StringUtil;
import com.calvalio.weik.mobile.R;
import com.evrira.net.IDataParser;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class MyWishChooseBusinessActivity extends GDActivity {

    private EditText searchedt;
    private Button searchBtn;
    /**
     * Mirrors the adapter's rows, since item clicks look shops up here by list position.
     */
    private ArrayList<Business> bussinessArr = new ArrayList<Business>();
    private Button submitBtn;

    private TextView showbusiness;
    private final static int ACTIVITY_WAITING = 10;
    private final static int NET_REQ_SHOPS = 1;
    private final static int NET_REQ_COMMIT = 2;

    private BusinessListAdapter adapter;

    private WishElement wish;

    /**
     * Copy of the selection, keyed by shop id, taken in onCreate; both back paths assign this map
     * back to wish.shopHash.
     */
    private HashMap<String, Business> businessHash = new HashMap<String, Business>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wish = (WishElement) Session.getSession().get("myWish");

        setActionBarContentView(R.layout.screen_mywish_choose_business);
        setTitle("选择商家");

        // 先保存数据
        Iterator<Map.Entry<String, Business>> iterator = wish.shopHash.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Business> entry = iterator.next();
            Business shopEl = entry.getValue();
            businessHash.put(String.valueOf(shopEl.shopId), shopEl);
        }

        registerComponent();
    }

    private void registerComponent() {
        showbusiness = (TextView) findViewById(R.id.release_demand_search_showbusiness);

        searchedt = (EditText) findViewById(R.id.release_demand_searchedt);
        ListView list = (ListView) findViewById(R.id.release_demand_search_shoplist);
        // The adapter gets shopHash so it can tell which rows are selected. loadShops(null)
        // fetches every shop, and the rows arrive in onNetFinished.
        adapter = new BusinessListAdapter(this, shopListener, wish.shopHash);
        loadShops(null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(shopItemListener);

        searchBtn = (Button) findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchAction();
            }
        });

        // 初始化选中的商家
        updateShopList();

        submitBtn = (Button) findViewById(R.id.btn_release);
        // A wish missing its party size, price, contact or a valid mobile turns the button into
        // "back to publish", which returns with RESULT_OK. Otherwise the button submits.
        if (StringUtil.isNull(wish.mWishPerson) || wish.mWishPrice == 0 || StringUtil.isNull(wish.mWishContect)
                || !StringUtil.isMobile(wish.mWishMobile)) {
            submitBtn.setText("返回发布");
        } else {
            submitBtn.setText("马上发布");
        }
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.isNull(wish.mWishPerson) || wish.mWishPrice == 0 || StringUtil.isNull(wish.mWishContect)
                        || !StringUtil.isMobile(wish.mWishMobile)) {

                    onBackAction(RESULT_OK);
                } else {
                    commitWish();
                }
            }
        });
    }

    private void searchAction() {
        String shopname = searchedt.getText().toString();
        // An empty search box does nothing, so clearing it does not reload the full list.
        if (shopname.length() > 0) {
            loadShops(shopname);
        }
    }

    /** The current city's shops (the common params carry the city) whose name holds keyword (null: all). */
    private void loadShops(final String keyword) {
        addTask(NET_REQ_SHOPS, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult result) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("keyword", keyword);
                    return mApp.getWebServiceController("demo").listContents(Business.class.getSimpleName(), 0, 0, params, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /** Sends the wish; the reply's "count" is how many shops it went to. */
    private void commitWish() {
        addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult result) {
                try {
                    return mApp.getWebServiceController("demo").commit("SubmitWish", wish.params(), true, new IDataParser() {
                        @Override
                        public Object parse(String strHashCode, JsonNode body) {
                            return body.path("count").asInt();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNetFinished(int taskId, int subId, ResponseResult result) {
        // A successful shop fetch replaces both bussinessArr and the adapter rows; a failed one
        // leaves the old list with no message.
        if (taskId == NET_REQ_SHOPS && result.code == 0) {
            bussinessArr.clear();
            bussinessArr.addAll((List<Business>) result.mContent);
            adapter.clear();
            adapter.addItem(bussinessArr);
        } else if (taskId == NET_REQ_COMMIT) {
            if (result.code == 0) {
                // WishWaitingActivity reads the number of shops from the session.
                Session.getSession().put("count", result.mContent);
                startActivityForResult(WishWaitingActivity.class, ACTIVITY_WAITING);
            } else {
                showToast(result.msg);
            }
        }
    }

    /**
     * Tapping the checkbox toggles the shop in shopHash, swaps the icon, and refreshes the name
     * line.
     */
    private View.OnClickListener shopListener = new View.OnClickListener() {
        public void onClick(View v) {
            Business se = (Business) v.getTag();
            switch (v.getId()) {
                case R.id.shoplist_item_chose:

                    if (!wish.shopHash.containsKey(String.valueOf(se.shopId))) {
                        ((ImageView) v).setImageResource(R.drawable.businessdetail_checkbox_pressed);
                        wish.shopHash.put(String.valueOf(se.shopId), se);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.businessdetail_checkbox_normal);
                        wish.shopHash.remove(String.valueOf(se.shopId));
                    }
                    break;
            }
            updateShopList();
        }
    };

    private AdapterView.OnItemClickListener shopItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes bussinessArr, so it must follow the adapter's row order; the
            // same string-id key is toggled.
            Business se = bussinessArr.get(position);

            if (!wish.shopHash.containsKey(String.valueOf(se.shopId))) {
                wish.shopHash.put(String.valueOf(se.shopId), se);
            } else {
                wish.shopHash.remove(String.valueOf(se.shopId));
            }
            updateShopList();
        }
    };

    /**
     * Joins the selected names with a comma after each, following HashMap order: shops A and B
     * give "A,B,", and none gives "".
     */
    private void updateShopList() {
        String str = "";
        Iterator<Map.Entry<String, Business>> iterator = wish.shopHash.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Business> entry = iterator.next();
            Business shopEl = entry.getValue();
            str += shopEl.name + ",";
        }
        showbusiness.setText(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; the waiting screen's result code is passed on to
        // onBackAction(int).
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY_WAITING:
                Log.d("resultCode", String.valueOf(resultCode));
                onBackAction(resultCode);
                break;
            default:
        }
    }

    /**
     * 选择商家取消时处理
     */
    @Override
    protected void onBackAction() {
        // Undoes any toggles made here by putting back the map copied at open; the map itself is
        // assigned, not a copy of it.
        wish.shopHash=businessHash;
        onBackAction(RESULT_OK);
    }
    /**
     * 选择商家取消时处理
     */
    @Override
    public void onBackPressed() {
        // The system back key restores the same snapshot before the default back handling.
        wish.shopHash=businessHash;
        super.onBackPressed();
    };
}
