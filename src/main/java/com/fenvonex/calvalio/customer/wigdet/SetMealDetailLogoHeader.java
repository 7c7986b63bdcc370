package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.calvalio.weik.mobile.R;

/**
 * First header of a set meal's detail: its first picture, its title, the price to pay and the
 * original price struck through.
 */
public class SetMealDetailLogoHeader extends LinearLayout {

	private Context context;
	private View view;
	private ImageWrapper mImageWrapper;
	private ImageView logo;
	private TextView title, reallyPrice, originalPrice;

	public SetMealDetailLogoHeader(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mImageWrapper = new ImageWrapper(context);
		view = LayoutInflater.from(context).inflate(R.layout.set_meal_detail_logo_header, this);
		logo = (ImageView) view.findViewById(R.id.set_meal_logo);
		title = (TextView) view.findViewById(R.id.set_meal_title);
		reallyPrice = (TextView) view.findViewById(R.id.set_meal_price);
		originalPrice = (TextView) view.findViewById(R.id.set_meal_cost_price);
		// Strike-through keeps anti-aliasing, as on the consultant choice screen.
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Without pictures the business default logo is shown. For example, reallyPrice 88 and
	 * originalPrice 128 show "¥88" and "¥128".
	 */
	public void setData(SetMeal setMeal) {
		if (setMeal == null) {
			return;
		}
		if (setMeal.smImageContents != null && setMeal.smImageContents.size() > 0) {
			mImageWrapper.displayImage(setMeal.smImageContents.get(0).imgpath, logo,
					mImageWrapper.getDefaultBusinessLogo(context), null);
		} else {
			mImageWrapper.displayImage("", logo, mImageWrapper.getDefaultBusinessLogo(context), null);
		}
		title.setText(setMeal.title);
		reallyPrice.setText("¥" + setMeal.reallyPrice);
		originalPrice.setText("¥" + setMeal.originalPrice);
	}
}
