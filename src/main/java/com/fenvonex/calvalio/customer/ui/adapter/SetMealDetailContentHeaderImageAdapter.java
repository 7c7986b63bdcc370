/*
 * Shows SMContent entries as rows with an image and a caption, loading each image through
 * ImageWrapper with its standard options. Each image view is resized to a width derived from
 * DeviceConfig.mWidth. setData replaces the list without notifying, so rows change only after the
 * host calls notifyDataSetChanged.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.wigdet.SMContent;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SetMealDetailContentHeaderImageAdapter extends BaseAdapter{

	private Context context;
	private List<SMContent> list;
	private ImageWrapper mImageWrapper;
	
	public SetMealDetailContentHeaderImageAdapter(Context context) {
		this.context=context;
		this.list=new ArrayList<SMContent>();
		mImageWrapper = new ImageWrapper(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SMContent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		SMContent item = getItem(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.contact_detail_set_meal_header_image_item, null);
			holder.logo=(ImageView) view.findViewById(R.id.logo);
			holder.description = (TextView) view.findViewById(R.id.describe);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		mImageWrapper.displayImage(item.imgpath, holder.logo, mImageWrapper.mImageOptions,null);
		// Runs on every bind, for new and recycled views alike, so each image view gets the
		// computed size.
		shape(holder.logo);
		holder.description.setText(item.text);
		return view;
	}
	
	private class ViewHolder{
		ImageView logo;
		TextView description;
	}
	
	public void setData(List<SMContent> list){
		// The current list is cleared before the reference moves to the new one, so any caller
		// still holding the previous list sees it emptied.
		if(list!=null){
			this.list.clear();
			this.list=list;
		}
	}
	
	private void shape(ImageView img){
		// The image view's layout params must be LinearLayout.LayoutParams, or the cast fails.
		// Example: DeviceConfig.mWidth 1080 minus a 60-pixel dimension gives a width of 1020 and a
		// height of 680, a 3:2 box.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		int width = DeviceConfig.mWidth - context.getResources().getDimensionPixelSize(R.dimen.business_brife);
		params.width = width;
		params.height = (int) (width / 1.5);
		img.setLayoutParams(params);
	}

}
