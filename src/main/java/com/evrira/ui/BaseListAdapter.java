/*
 * Adapts an in-memory list of Content to a list view. getView creates a row through the newView
 * hook only when no recycled view is supplied, tags it with its item and binds it through onBind,
 * which unwraps ObjectWrapper items before calling BaseListItem.bind. Most mutators call
 * notifyDataSetChanged, but addItemAll and setCount change the list silently. onCheckedChanged
 * keeps one RadioButton checked across rows, recording the checked button and its id.
 */
package com.evrira.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.ObjectWrapper;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.utils.ViewCache;
import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends BaseAdapter implements AbsListView.RecyclerListener, CompoundButton.OnCheckedChangeListener {
	private String mTag;
	protected static final String TAG = "BaseListAdapter";
	/**
	 * After setSelectedIds this is never null; a null argument gives an empty list.
	 */
	public List<Integer> selectedIds;
	protected static final boolean DEBUG = true;
	/**
	 * -1 means no selection; otherwise the id of the checked button.
	 */
	protected int mSelected = -1;
	protected RadioButton mSelectedButton = null;
	public Context mContext;
	protected List<Content> mItems = new ArrayList<Content>();
	public ImageWrapper mImageWrapper;
	ViewCache mViewCache = new ViewCache();
	protected final LayoutInflater mFactory;

	public BaseListAdapter(Context context) {
		super();
		mFactory = LayoutInflater.from(context);
		this.mContext = context;
		mImageWrapper = new ImageWrapper(context);
	}

	/**
	 *
	 * @Title: addItem
	 * @Description: 添加记录
	 * @param items  参数说明
	 */
	public void addItem(List<? extends Content> items) {
		// A null list is ignored; otherwise the items are appended and the view refreshed.
		if (items != null) {
			mItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void addItemAll(List<Content> items) {
		mItems.addAll(items);
	}

	public void addItem(Content item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public List<Content> getData() {
		return mItems;
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void removeItem(Content item) {
		mItems.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size() > 0 ? mItems.size() : 0;
	}

	public void setCount(int count) {
		try {
			// Keeps the first count items, e.g. size 5 and count 3 keeps three; a count above the
			// size throws, is caught and leaves the list as it was.
			mItems = mItems.subList(0, count);
		} catch (Exception e) {
			// count超出范围时保持原列表
		}
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Make up a new view
			BaseListItem v = newView(mContext, parent, mItems.get(position));
			v.setAdapter(mImageWrapper);
			convertView = v;
		}
		// The tag is refreshed on every call because recycled views move to new items.
		convertView.setTag(mItems.get(position));

		// Bind to our new view
		onBind((BaseListItem) convertView, mItems.get(position));

		return convertView;
	}

	/**
	 * 在该方法构造一个新的listitem页面；
	 */
	public BaseListItem newView(Context context, ViewGroup parent, Object content) {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "newView");
		return null;
	}

	/**
	 * 绑定listiem格式和内容。
	 */
	public void onBind(BaseListItem view, Content content) {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "bindView");
		// The parameter is already typed BaseListItem, so this check rejects only null.
		if (!(view instanceof BaseListItem)) {
			if (ModuleConfig.getInstance().isDebuggable()) Log.e(TAG, "Unexpected bound view: " + view);
			return;
		}
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "bindView.view." + view);
		BaseListItem itemView = (BaseListItem) view;
		// Wrapped items are unwrapped so the row binds to the inner object.
		if (content instanceof ObjectWrapper) {
			content = ((ObjectWrapper) content).getObject();
		}
		itemView.bind(mContext, content);
	}

	public int getCheckedPosition() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "getCheckedPosition:" + mSelected);
		return mSelected;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "onCheckedChanged buttonView:" + buttonView);
			Log.d(TAG, "onCheckedChanged isChecked:" + isChecked);
		}
		if (isChecked) {
			// 把原来选中的按钮去掉选中状态，并记录下最新选中的按钮
			if (mSelected != -1 && mSelectedButton != null && mSelectedButton.isChecked()) {
				mSelectedButton.setChecked(false);
				if (ModuleConfig.getInstance().isDebuggable()) {
					Log.d(TAG, "unset old radio pos:" + mSelected);
					Log.d(TAG, "unset old radio:" + mSelectedButton);
				}
			}
			// The button's id is taken as the selection, so it holds a position only if ids were
			// set to positions.
			mSelected = buttonView.getId();
			mSelectedButton = (RadioButton) buttonView;
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "get new radio pos to :" + mSelected);
				Log.d(TAG, "get new radio to none:" + buttonView);
			}
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}

	public void setData(List<Content> items) {
		if (items != null) {
			mItems.clear();
			mItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void setSelectedIds(List<Integer> selected) {
		if (selected != null) {
			selectedIds = selected;
		} else
			selectedIds = new ArrayList<Integer>();
	}
}
