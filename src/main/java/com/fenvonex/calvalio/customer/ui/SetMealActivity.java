/*
 * Fetches one mentor's set meals once on creation and lists them. Tapping a row opens
 * SetMealDetailActivity for that meal and passes on the mentor id and name from the intent.
 * mentorId is read in onCreate before getSetMeals runs, so the background request sees it.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.adapter.ContactDetailSetMealHeaderAdapter;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.List;

/**
 * All set meals of one mentor (extras "mentorId", "mentorName"). A tap opens the set meal.
 */
public class SetMealActivity extends GDActivity implements AdapterView.OnItemClickListener {

	private static final int NET_REQ_SET_MEAL_LIST = 1;

	/**
	 * Both come from the intent; they are used for the request and for each detail screen opened.
	 */
	private String mentorId;
	private String mentorName;
	private ContactDetailSetMealHeaderAdapter mAdapter;

	public static Intent getIntent(Context context, String mentorId, String mentorName) {
		Intent intent = new Intent(context, SetMealActivity.class);
		intent.putExtra("mentorId", mentorId);
		intent.putExtra("mentorName", mentorName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_set_meal_list);
		getGDActionBar().setTitle("实惠套餐");
		mentorId = getIntent().getStringExtra("mentorId");
		mentorName = getIntent().getStringExtra("mentorName");

		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new ContactDetailSetMealHeaderAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		getSetMeals();
	}

	private void getSetMeals() {
		addTask(NET_REQ_SET_MEAL_LIST, mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult result) {
				Object res = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					// A missing extra puts a null value into the params map.
					params.put("mentorId", mentorId);
					res = mApp.getWebServiceController("demo").listContents("setMealList", 0, 0, params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
		});
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_SET_MEAL_LIST:
			// Success with a list replaces the rows, an error code shows its message, and a
			// success without a list changes nothing.
			if (result.code == 0 && result.mContent instanceof List) {
				mAdapter.setData((List<SetMeal>) result.mContent);
				mAdapter.notifyDataSetChanged();
			} else if (result.code != 0) {
				showToast(result.msg);
			}
			break;
		default:
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This class adds no header views, so position indexes the adapter directly.
		SetMeal setMeal = mAdapter.getItem(position);
		startActivity(SetMealDetailActivity.getIntent(this, mentorId, mentorName, setMeal.id, setMeal.title, true));
	}
}
