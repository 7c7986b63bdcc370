/*
 * Shows one goods item in two stages. Any Merchandise left in the Session under "merchandise" with
 * a matching goodsId is shown at once, and then a network task fetches the item by goodsId and
 * redraws the screen with the result. show stores the displayed item in mContent, which both the
 * shop link and the error handling read.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Merchandise;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.bravobex.studio.util.Session;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * One goods item: picture, name, price, shop and description. It shows the item it was handed
 * (Session "merchandise") and then the server's copy (extra "goodsId"); the shop opens the
 * business.
 */
public class MerchandiseDetailActivity extends GDActivity {

	private static final int NET_REQ_GET_DETAIL = 1;

	private Merchandise mContent;

	public static void startDetailActivity(Context from, Merchandise content) {
		// The item itself travels through the shared Session, and only its goodsId goes into the
		// intent extras.
		Session.getSession().put("merchandise", content);
		Intent intent = new Intent(from, MerchandiseDetailActivity.class);
		intent.putExtra("goodsId", content.goodsId);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_merchandise_detail);
		setTitle("商品详情");
		findViewById(R.id.goods_shop).setOnClickListener(this);

		final String goodsId = getIntent().getStringExtra("goodsId");
		Object content = Session.getSession().get("merchandise");
		// The Session entry may be absent or belong to another item, so it is used only when its
		// goodsId equals the requested one; TextUtils.equals treats two nulls as equal.
		if (content instanceof Merchandise && TextUtils.equals(((Merchandise) content).goodsId, goodsId)) {
			show((Merchandise) content);
		}
		// This runs even when a cached copy is already shown, so the screen ends up with the
		// server's version whenever the fetch succeeds.
		addTask(NET_REQ_GET_DETAIL, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("goodsId", goodsId);
					return mApp.getWebServiceController("demo").getContent(Merchandise.class.getSimpleName(), 0,
							params, true, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	private void show(Merchandise content) {
		mContent = content;
		((TextView) findViewById(R.id.goods_name)).setText(content.goodsName);
		((TextView) findViewById(R.id.goods_price)).setText("¥ " + StringUtils.formatDecimal(content.price));
		((TextView) findViewById(R.id.goods_shop)).setText(content.shopName);
		((TextView) findViewById(R.id.goods_content)).setText(content.content);
		if (!TextUtils.isEmpty(content.logo)) {
			ImageWrapper imageWrapper = new ImageWrapper(this);
			// A fresh ImageWrapper is built on each call; when the logo is empty, goods_logo is
			// not touched.
			imageWrapper.displayImage(imageWrapper.getLogoUrl(content.logo), (ImageView) findViewById(R.id.goods_logo));
		}
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		if (taskId == NET_REQ_GET_DETAIL) {
			// A failed fetch only shows a toast when nothing is on screen yet, so with the Session
			// copy shown the error stays silent.
			if (result.code == 0 && result.mContent instanceof Merchandise) {
				show((Merchandise) result.mContent);
			} else if (mContent == null) {
				showToast(result.msg);
			}
		} else {
			super.onNetFinished(taskId, subId, result);
		}
	}

	@Override
	public boolean onEvent(int id) {
		// A shopId of 0 counts as no shop, so the tap falls through to the base class.
		if (id == R.id.goods_shop && mContent != null && mContent.shopId != 0) {
			startActivity(BusinessActivity.getIntent(this, String.valueOf(mContent.shopId)));
			return true;
		}
		return super.onEvent(id);
	}
}
