package com.fenvonex.calvalio.customer.wigdet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.ui.AccountInfoActivity;
import com.evrira.util.ViewUtils;
import com.calvalio.weik.mobile.R;

import java.util.List;

/**
 * 账户菜单 adapter
 * 
 */
@SuppressLint("NewApi")
public class AccountMenuAdapter extends MenuAdapter {

	private Contact mUserInfo;

	public AccountMenuAdapter(Context context, List<Object> items, Contact userInfo) {
		super(context, items);
		mUserInfo = userInfo;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Object o = getItem(position);
		if (o instanceof Item) {
			if (((Item)o).mId == R.string.account_avator) {
				return 2;
			}
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Object o = getItem(position);
		if (o instanceof Category) {
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.menu_row_category, parent, false);
			}

			if (TextUtils.isEmpty(((Category)o).mTitle)) {
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams)v.getLayoutParams();
				lp.width = AbsListView.LayoutParams.MATCH_PARENT;
				lp.height = ViewUtils.dpToPx(mContext, 10);
				v.setLayoutParams(lp);
			} else {
				((TextView)v).setText(((Category)o).mTitle);
			}
		} else {
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.menu_row_item_custom, parent,
						false);
			}

			final Item item = (Item)o;
			if (mContext instanceof AccountInfoActivity) {
				((AccountInfoActivity)mContext).onBind((ViewGroup)v, item);
			}
			TextView title = (TextView)v.findViewById(R.id.menu_item_title);
			title.setText(item.mTitle);
			if (item.mIconRes > 0) {
				ViewUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(title, item.mIconRes, 0, 0, 0);
			}
			
			TextView subTitle = (TextView)v.findViewById(R.id.unread_msg_number);
			if (item.mHotCount > 0) {
				subTitle.setVisibility(View.VISIBLE);
				subTitle.setText(String.valueOf(item.mHotCount));
			} else {
				subTitle.setVisibility(View.INVISIBLE);
			}
			
			subTitle = (TextView)v.findViewById(R.id.menu_item_sub_title);
			if (!TextUtils.isEmpty(item.mSubTitle)) {
				subTitle.setText(item.mSubTitle);
			}
			if (!TextUtils.isEmpty(item.mHint)) {
				subTitle.setHint(item.mHint);
			}
		}

		v.setTag(R.id.mdActiveViewPosition, position);

		if (position == mActivePosition && mListener != null) {
			mListener.onActiveViewChanged(v);
		}

		return v;
	}
}
