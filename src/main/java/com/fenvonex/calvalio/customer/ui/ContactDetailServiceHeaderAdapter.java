/*
 * Binds a list of ServItem records to rows showing an icon, a name and info text, hiding the
 * divider under the final row. setData swaps the backing list, and getView reuses row views
 * through a ViewHolder.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ServItem;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailServiceHeaderAdapter extends BaseAdapter {

	private ImageWrapper mImageWrapper;

	private Context context;
	private List<ServItem> list;

	public ContactDetailServiceHeaderAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<ServItem>();

		mImageWrapper = new ImageWrapper(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ServItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServItem item = getItem(position);
		ViewHolder holder;
		// A new row view is inflated only when there is none to recycle; recycled views return
		// their holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_service_list_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.service_logo);
			holder.name = (TextView) convertView.findViewById(R.id.service_name);
			holder.description = (TextView) convertView.findViewById(R.id.service_description);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mImageWrapper.displayImage(ImageWrapper.IMAGE_LARGE, item.itemIcon, holder.logo, mImageWrapper.mImageOptions, null);
		holder.name.setText(item.itemName);
		holder.description.setText(item.info);

		// Visibility is set both ways because recycled views may come from a row that was last
		// before the data changed.
		if (position == getCount() - 1) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * A null argument keeps the current rows. Otherwise the old list is emptied and replaced by
	 * the caller's own list, so a list handed in earlier ends up cleared; callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(List<ServItem> data) {
		if (data != null) {
			list.clear();
			list = data;
		}
	}

	private class ViewHolder {
		ImageView logo;
		TextView name;
		TextView description;
		View bottomLine;
	}
}
