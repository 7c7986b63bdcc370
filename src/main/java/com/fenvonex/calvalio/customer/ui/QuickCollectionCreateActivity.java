/*
 * Builds a payment collection for a mentor. It loads the businesses the logged-in member serves as
 * mentor and fills a spinner with their names; a WeChat or Alipay button then checks shop, amount
 * and room and opens CollectTwoDimensionCodeActivity. The shops list and the spinner adapter are
 * filled together in onNetFinished, so a spinner position indexes shops directly. Without a
 * logged-in user no shop is loaded, and every attempt stops at the shop check.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快速收款: a mentor picks one of the businesses he serves ("BusinessOfMentor"), types the
 * amount and the room (balcony), and shows the WeChat or Alipay pay code for it in
 * CollectTwoDimensionCodeActivity (type 1 Alipay, 0 WeChat).
 */
public class QuickCollectionCreateActivity extends GDActivity {

	private static final int NET_REQ_SHOPS = 1;

	private Spinner shopSpinner;
	private EditText amountEdit;
	private EditText balconyEdit;
	/**
	 * Entry i is the business shown at spinner position i; it is cleared and refilled on each
	 * successful load.
	 */
	private final List<Business> shops = new ArrayList<Business>();

	public static Intent getIntent(Context context) {
		return new Intent(context, QuickCollectionCreateActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_quick_collection_create);
		setTitle("快速收款");
		shopSpinner = (Spinner) findViewById(R.id.collection_shop);
		amountEdit = (EditText) findViewById(R.id.collection_amount);
		balconyEdit = (EditText) findViewById(R.id.collection_balcony);
		findViewById(R.id.collection_weixin_btn).setOnClickListener(this);
		findViewById(R.id.collection_alipay_btn).setOnClickListener(this);

		if (mApp.mUserInfo != null) {
			addTask(NET_REQ_SHOPS, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult result) {
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("mentorId", String.valueOf(mApp.mUserInfo.memberId));
						// Asks for page 0 with up to 100 businesses, so anything past that is not
						// fetched; an exception yields null.
						return mApp.getWebServiceController("demo").listContents("BusinessOfMentor", 0,
								100, params, false, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			});
		}
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.collection_weixin_btn:
			// Type 0 is WeChat and 1 is Alipay, passed on unchanged as the code type.
			create(0);
			return true;
		case R.id.collection_alipay_btn:
			create(1);
			return true;
		}
		return super.onEvent(id);
	}

	private void create(int type) {
		String amount = amountEdit.getText().toString().trim();
		String balcony = balconyEdit.getText().toString().trim();
		int index = shopSpinner.getSelectedItemPosition();
		// Also covers the case before any load, when the spinner has no selection and returns a
		// negative position.
		if (index < 0 || index >= shops.size()) {
			showToast("请选择收款商家");
		} else if (TextUtils.isEmpty(amount) || !amount.matches("\\d+(\\.\\d{1,2})?")
				|| Double.parseDouble(amount) <= 0) {
			showToast("请输入收款金额");
		} else if (TextUtils.isEmpty(balcony)) {
			showToast("请输入包厢(或卡座)号");
		} else {
			Business shop = shops.get(index);
			// The amount goes on as the trimmed text the user typed, not as a parsed number.
			startActivity(CollectTwoDimensionCodeActivity.getIntent(this, balcony, amount,
					String.valueOf(shop.shopId), nameOf(shop), type));
		}
	}

	private static String nameOf(Business shop) {
		// Falls back to shopsName when name is null or empty.
		return TextUtils.isEmpty(shop.name) ? shop.shopsName : shop.name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId != NET_REQ_SHOPS)
			return;
		// A success whose body is not a list leaves the earlier shops and spinner as they were.
		// Non-Business entries are skipped in both lists, so names and shops stay aligned.
		if (result.code == 0 && result.mContent instanceof List) {
			shops.clear();
			List<String> names = new ArrayList<String>();
			for (Content c : (List<Content>) result.mContent) {
				if (c instanceof Business) {
					shops.add((Business) c);
					names.add(nameOf((Business) c));
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			shopSpinner.setAdapter(adapter);
		} else if (result.code != 0) {
			showToast(result.msg);
		}
	}
}
