/*
 * Shows a QR code for collecting a payment for a shop and a balcony (room). getIntent packs the
 * values, and onCreate reads them back, fills the labels and tiles the bottom decoration. It also
 * registers for Config preference changes and then requests a payment link: Alipay when type is 1,
 * WeChat otherwise. A reply under task 896 or 977 becomes the QR bitmap. When Config writes
 * weixin_orderId, the screen opens CollectionResultsActivity with that order id, sets RESULT_OK
 * and closes; the listener is released in onDestroy.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.utils.ScreenBrightnessAdjustmentUtil;
import com.fenvonex.calvalio.customer.utils.TwoDimensionalCodeUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import org.codehaus.jackson.JsonNode;

public class CollectTwoDimensionCodeActivity extends GDActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private String balcony;
	private String amount;
	private String shopId;
	private String shopName;
	/**
	 * 1 selects Alipay; any other value, including the default 0 when the extra is absent, selects
	 * WeChat.
	 */
	private int type;

	private ImageView payLogo;
	private TextView payTitle;
	private ImageView twoDimensionCodeImage;
	private TextView collectionAmountText;
	private TextView shopNameText;
	private TextView balconyNameText;
	private TextView metorNameText;
	private LinearLayout bottomLayout;

	/**
	 * The extra keys here must match the ones onCreate reads.
	 */
	public static Intent getIntent(Context context, String balcony, String amount, String shopId, String shopName, int type) {
		Intent intent = new Intent(context, CollectTwoDimensionCodeActivity.class);
		intent.putExtra("balcony", balcony);
		intent.putExtra("amount", amount);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		intent.putExtra("type", type);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.activity_collect_two_dimension_code);
		setTitle("收款二维码");
		// The item's id R.string.wallet is matched in onEvent, where it closes this screen.
		addActionBarItem("修改金额", R.string.wallet);

		Intent intent = getIntent();
		balcony = intent.getStringExtra("balcony");
		amount = intent.getStringExtra("amount");
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");
		type = intent.getIntExtra("type", 0);

		payLogo = (ImageView) findViewById(R.id.pay_logo);
		payTitle = (TextView) findViewById(R.id.pay_title);
		twoDimensionCodeImage = (ImageView) findViewById(R.id.two_dimension_code_image);
		collectionAmountText = (TextView) findViewById(R.id.collection_amount_text);
		shopNameText = (TextView) findViewById(R.id.shop_name_text);
		balconyNameText = (TextView) findViewById(R.id.balcony_name_text);
		metorNameText = (TextView) findViewById(R.id.metor_name_text);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		// The amount is shown exactly as passed, e.g. "88.00" is displayed as "¥ 88.00".
		collectionAmountText.setText("¥ " + amount);
		shopNameText.setText("收款方：" + shopName);
		balconyNameText.setText("包厢号：" + balcony);
		// Depends on mApp.mUserInfo already being set; memberId and userCode from it are also sent
		// in the payment request below.
		metorNameText.setText("服务顾问：" + mApp.mUserInfo.nickName);

		initBottom();
		// Needed so that a write of weixin_orderId ends this screen (see
		// onSharedPreferenceChanged); released at onDestroy.
		Config.getInstance().registerConfigChangeListener(this);

        if(type == 1){
            payLogo.setBackgroundResource(R.drawable.rechange_ali);
            payTitle.setText("支付宝扫一扫即可支付");
            getTwoZfbCode(1,
                    String.valueOf(mApp.mUserInfo.memberId),
                    mApp.mUserInfo.userCode, shopId, shopName, amount, balcony);
        }else {
            payLogo.setBackgroundResource(R.drawable.collect_two_dimension_weatch);
            payTitle.setText("微信扫一扫即可支付");
            getTwoDimensionCode(1,
                    String.valueOf(mApp.mUserInfo.memberId),
                    mApp.mUserInfo.userCode, shopId, shopName, amount, balcony);
        }

		ScreenBrightnessAdjustmentUtil.screenBrightnessAdjustment(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so later preference writes no longer reach this
		// finished screen.
		Config.getInstance().unregisterConfigChangeListener(this);
		super.onDestroy();
	}

	public synchronized boolean onEvent(int id) {
		switch (id) {
			case R.string.wallet:
				finish();
				break;
			default:
				break;
		}
		// Every id, including wallet after finish, is also passed to the base class.
		return super.onEvent(id);
	}

	/**
	 * Picks one of three bottom bitmaps by screen width: under 720, 720 to 1079, or 1080 and
	 * above. It is decoded with inScaled false so its raw pixel width can set the tile count. The
	 * tiles themselves use a drawable resource, so the bitmap is recycled once measured.
	 */
	private void initBottom() {
		BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
		bfoOptions.inScaled = false;
		Bitmap bitmap_bottom;
		if (DeviceConfig.mWidth < 720) {
			bitmap_bottom = BitmapFactory.decodeResource(this.getResources(),  R.drawable.collect_two_dimension_bg_bottom_l, bfoOptions);
		} else if (DeviceConfig.mWidth >= 720 && DeviceConfig.mWidth < 1080) {
			bitmap_bottom = BitmapFactory.decodeResource(this.getResources(),  R.drawable.collect_two_dimension_bg_bottom_m, bfoOptions);
		} else {
			bitmap_bottom = BitmapFactory.decodeResource(this.getResources(),  R.drawable.collect_two_dimension_bg_bottom_h, bfoOptions);
		}

		if (bitmap_bottom != null) {
			int width = bitmap_bottom.getWidth();
			int offset = getResources().getDimensionPixelOffset(R.dimen.collect_two_dimension_code_margin);
			// Integer division drops a partial tile: a 1080 px screen with a 30 px margin and 100
			// px tiles gives (1080 - 60) / 100 = 10 tiles; a tile wider than the free space gives
			// 0.
			int tileCount = (DeviceConfig.mWidth - offset * 2) / width;
			for (int i = 0; i < tileCount; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(R.drawable.collect_two_dimension_bg_bottom_h);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				bottomLayout.addView(imageView);
				// Read after addView because LinearLayout assigns default
				// LinearLayout.LayoutParams when a child is added without any; before that the
				// view has none.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				// Equal weights make the tiles share the row evenly.
				params.weight = 1;
				imageView.setLayoutParams(params);
			}
			bitmap_bottom.recycle();
		}
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
			// Both task ids are handled the same way: pay_url becomes the QR image, a non-zero
			// code shows the server message, and any exception, such as a missing content node, is
			// swallowed and leaves the image empty.
			case 896:
				try {
					if (result.code == 0) {
						JsonNode content = (JsonNode) result.mContent;
						String pay_url = content.path("pay_url").asText();
						String mentorID = content.path("mentorID").asText();
						String userCode = content.path("userCode").asText();
						String shopId = content.path("shopId").asText();
						String money = content.path("money").asText();
						String placeName = content.path("placeName").asText();
						Bitmap qRCode = TwoDimensionalCodeUtils.generateQRCode(pay_url);
						twoDimensionCodeImage.setImageBitmap(qRCode);
					} else {
						showToast(result.msg);
					}
				} catch (Exception e) {
				}
				break;
				
				case 977:
					try {
						if (result.code == 0) {
							JsonNode content = (JsonNode) result.mContent;
							String pay_url = content.path("pay_url").asText();
							String mentorID = content.path("mentorID").asText();
							String userCode = content.path("userCode").asText();
							String shopId = content.path("shopId").asText();
							String money = content.path("money").asText();
							String placeName = content.path("placeName").asText();
							Bitmap qRCode = TwoDimensionalCodeUtils.generateQRCode(pay_url);
							twoDimensionCodeImage.setImageBitmap(qRCode);
						} else {
							showToast(result.msg);
						}
					} catch (Exception e) {
					}
					break;
			default:
				break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A write to weixin_orderId ends the screen whichever payment type was shown.
		if (key.equals("weixin_orderId")) {
			Log.i("CollectTwoDimensionCodeActivity", key);
			startActivity(CollectionResultsActivity.getIntent(this, Config.getInstance().getWeiXinOrderId()));
			setResult(RESULT_OK);
			finish();
		}
	}
}
