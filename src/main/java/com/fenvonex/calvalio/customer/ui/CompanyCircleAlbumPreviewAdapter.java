/*
 * Shows an album's photo files in a grid, one check box each, and keeps the chosen paths in
 * mSelectList in the order they were chosen. The caller fills getDateList, passes in how many
 * photos it had already chosen, and registers an OnListener. Each tap goes through toggle, which
 * enforces the shared limit and reports this adapter's own count.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an album's photos (file paths) with a check box each. At most MAX_COUNT photos may be
 * chosen in all, counting the ones the caller had already chosen; each change of the choice is
 * reported to the OnListener.
 */
public class CompanyCircleAlbumPreviewAdapter extends BaseAdapter {
	/**
	 * The limit covers both earlier choices (mSelectedCount) and choices made here.
	 */
	public static final int MAX_COUNT = 9;

	public interface OnListener {
		void updateSelectCount(int count);
	}

	private final Context mContext;
	/**
	 * Photos chosen before this screen opened; they count toward MAX_COUNT but are never in
	 * mSelectList.
	 */
	private final int mSelectedCount;
	private final ArrayList<String> mDateList = new ArrayList<String>();
	private final ArrayList<String> mSelectList = new ArrayList<String>();
	private OnListener mListener;

	public CompanyCircleAlbumPreviewAdapter(Context context, int selectedCount) {
		mContext = context;
		mSelectedCount = selectedCount;
	}

	public void setOnListener(OnListener listener) {
		mListener = listener;
	}

	/** The album's photos; the caller fills it. */
	public List<String> getDateList() {
		return mDateList;
	}

	/** The chosen photos, in the order chosen. */
	public List<String> getSelectList() {
		return mSelectList;
	}

	@Override
	public int getCount() {
		return mDateList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Rows are reused, so everything below is set again on every call, whether the view is
			// new or recycled.
			view = LayoutInflater.from(mContext).inflate(R.layout.company_circle_album_preview_item, parent, false);
		}
		final String path = mDateList.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.album_image);
		ImageLoader.getInstance().displayImage("file://" + path, image);
		final CheckBox check = (CheckBox) view.findViewById(R.id.album_check);
		check.setOnClickListener(null);
		// The check state comes from mSelectList, not from the recycled view, so a reused row
		// cannot show a stale tick.
		check.setChecked(mSelectList.contains(path));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(path, check);
			}
		});
		return view;
	}

	/**
	 * When onClick runs, the CheckBox has already flipped itself, so this method sets its state
	 * back to match mSelectList.
	 */
	private void toggle(String path, CheckBox check) {
		if (mSelectList.contains(path)) {
			mSelectList.remove(path);
		} else if (mSelectList.size() + mSelectedCount >= MAX_COUNT) {
			// Undoes the tick the click already made, because the photo was not added.
			check.setChecked(false);
			Toast.makeText(mContext, "最多只能选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSelectList.add(path);
		}
		check.setChecked(mSelectList.contains(path));
		if (mListener != null) {
			// Reports only this adapter's count, without mSelectedCount.
			mListener.updateSelectCount(mSelectList.size());
		}
	}
}
