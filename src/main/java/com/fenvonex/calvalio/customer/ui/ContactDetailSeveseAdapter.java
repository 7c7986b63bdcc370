/*
 * Binds ServList records to rows showing an image, a price, an optional type label and an optional
 * description. setData and getData share the caller's list by reference, so edits made through
 * either show up after notifyDataSetChanged.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ServList;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailSeveseAdapter extends BaseAdapter {
	private Context context;
	private List<ServList> list;
	private ImageWrapper mImageWrapper;

	public ContactDetailSeveseAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<ServList>();
		mImageWrapper = new ImageWrapper(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ServList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServList item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vg_contact_service_item, null);
			holder.mServItemImg = (ImageView) convertView.findViewById(R.id.service_img);
			holder.mServPrice = (TextView) convertView.findViewById(R.id.service_money_text);
			holder.mServType = (TextView) convertView.findViewById(R.id.service_type);
			holder.mServDesc = (TextView) convertView.findViewById(R.id.service_descripte_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed and the row is still returned, possibly only
		// partly filled.
		try {
			mImageWrapper.displayImage(
					item.logo, holder.mServItemImg, mImageWrapper.mImageOptions, null);
			holder.mServPrice.setText(item.price);
			// Type 1, 2 and 3 map to the three labels and any other number hides the label. A
			// serviceType that does not parse also hides the label.
			int type = 0;
			try {
				type = Integer.parseInt(item.serviceType);
			} catch (NumberFormatException e) {
				type = 0;
			}
			if(type == 1){
				holder.mServType.setText("套餐");
				holder.mServType.setVisibility(View.VISIBLE);
			}else if(type == 2){
				holder.mServType.setText("折扣");
				holder.mServType.setVisibility(View.VISIBLE);
			}else if(type == 3){
				holder.mServType.setText("赠送");
				holder.mServType.setVisibility(View.VISIBLE);
			}else {
				holder.mServType.setVisibility(View.GONE);
			}

			// A null or empty description hides the text view, and a recycled row sets it visible
			// again before the text is set.
			if(TextUtils.isEmpty(item.description)) {
				holder.mServDesc.setVisibility(View.GONE);
			}else {
				holder.mServDesc.setVisibility(View.VISIBLE);
				holder.mServDesc.setText(item.description);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	public void setData(List<ServList> data) {
		// The list is stored as given, so it must not be null or getCount will fail.
		list = data;
	}

	public List<ServList> getData() {
		return list;
	}

	private class ViewHolder {
		ImageView mServItemImg;
		TextView mServPrice;
		TextView mServDesc;
		TextView mServType;
	}
}
