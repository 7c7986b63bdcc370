/*
 * Helpers for views: measuring a view's natural width, converting dp to pixels, and setting the
 * leading icon and text of praise and follow labels.
 */
package com.evrira.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

public class ViewUtils {
	public static int getViewWidth(View view) {
		// Both specs are UNSPECIFIED, so the width is what the view asks for with no parent limit;
		// the call replaces the view's last measurement.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		// Scales by the screen's physical horizontal dpi against the 160 baseline, so 10 dp at
		// xdpi 320 gives 20 px.
		int px = Math.round(dp * (outMetrics.xdpi / 160.0f));
		return px;
	}

	@SuppressLint("NewApi")
	public static void setCompoundDrawablesRelativeWithIntrinsicBounds(
			TextView tv, int mIconRes, int start, int left, int end) {
		// API 17 and later place the icon at the start edge, which is the right side in
		// right-to-left layouts; older versions put it on the left.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			tv.setCompoundDrawablesRelativeWithIntrinsicBounds(mIconRes, 0, 0,
					0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
		}
	}

	public static void updatePraiseView(TextView textView, int praisetCount,
			int isPraised) {

		// A positive count shows "(n)", so 3 gives "(3)"; zero or less shows "赞".
		if (praisetCount > 0) {
			textView.setText("(" + String.valueOf(praisetCount) + ")");
		} else {
			textView.setText("赞");
		}

		Resources res = textView.getContext().getResources();
		Drawable drawable;
		// Only isPraised 1 picks the selected icon; any other value gets the plain one.
		if (isPraised == 1) {
			drawable = res.getDrawable(R.drawable.ic_detail_praice_sel);
		} else {
			drawable = res.getDrawable(R.drawable.ic_detail_praice);
		}
		// 必须设置图片大小，否则不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		textView.setCompoundDrawables(drawable, null, null, null); // 设置到控件中
	}

	public static void updateFavorateView(TextView textView, int isCollected) {
		Resources res = textView.getContext().getResources();
		Drawable drawable;
		// Only isCollected 1 shows the selected icon with "取消关注"; any other value shows "关注".
		if (isCollected == 1) {
			drawable = res.getDrawable(R.drawable.ic_guanzhu_sel);
			textView.setText("取消关注");
		} else {
			drawable = res.getDrawable(R.drawable.ic_guanzhu);
			textView.setText("关注");
		}
		// 必须设置图片大小，否则不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		textView.setCompoundDrawables(drawable, null, null, null); // 设置到控件中

	}
}
