/*
 * Lists the current user's plans as SetMeal rows in a refreshable list and applies the results of
 * row actions started from PlansListAdapter. Pages are fetched by refreshData through the "demo"
 * web service controller. onNetFinished either passes a list page to the superclass or updates a
 * single row whose adapter index arrives as subId.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.evrira.ui.BaseListAdapter;

import greendroid.app.GDListActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

public class PlansActivity extends GDListActivity {
    private BaseListAdapter plansAdapter;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, PlansActivity.class);
        return intent;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的套餐");
        plansAdapter = new PlansListAdapter(this);
        setListAdapter(plansAdapter);
        // Requests the first page, index 0, with 10 items.
        refreshDataAsync(null, 0, 10);

        // getRefreshableView() gives the inner ListView; a null divider with height 0 leaves no
        // gap between rows.
        getListView().getRefreshableView().setDividerHeight(0);
        getListView().getRefreshableView().setDivider(null);
    }


    @Override
    public Object refreshData(String type, int pageNo, int pageSize) {
        Object result = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Reads mApp.mUserInfo; if it is null the exception is caught and null is returned.
            params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
            result = mApp.getWebServiceController("demo")
                    .listContents("plansList", pageNo, pageSize, params, false, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult result) {
        switch(taskId) {

            // Only successful pages reach the superclass; a failure shows the server message and
            // leaves the list unchanged.
            case TASK_LIST:
                if(result.code == 0)
                    super.onNetFinished(taskId, subId, result);
                else
                    showToast(result.msg);
                break;

            // subId is the adapter index of the plan; its status is overwritten from the
            // response's "status" field and the rows redrawn.
            case 897:
                if(result.code == 0){

                    SetMeal item = (SetMeal) plansAdapter.getItem(subId);
                    JsonNode json = (JsonNode) result.mContent;
                    item.status = json.path("status").asInt();
                    plansAdapter.notifyDataSetChanged();
                }else {
                    showToast(result.msg);
                }
                break;
            case 898:
                if(result.code ==0){
                    // Removing by index shifts later rows down by one; notifyDataSetChanged
                    // redraws them, and getView re-tags their buttons with the new positions.
                    plansAdapter.getData().remove(subId);
                    plansAdapter.notifyDataSetChanged();
                }else {
                    showToast(result.msg);
                }
                break;

        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        SetMeal item = (SetMeal) plansAdapter.getItem(position - 1);

    }
}
