package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrira.util.ViewUtils;
import com.calvalio.weik.mobile.R;

import java.util.List;

/**
 * List adapter over a mix of Category (section break, not clickable) and Item rows.
 */
public class MenuAdapter extends BaseAdapter {

	public interface MenuListener {
		void onActiveViewChanged(View v);
	}

	protected Context mContext;
	protected List<Object> mItems;
	protected MenuListener mListener;
	protected int mActivePosition = -1;

	public MenuAdapter(Context context, List<Object> items) {
		mContext = context;
		mItems = items;
		// Rows built only from a string resource id take that string as their title.
		for (Object o : items) {
			if (o instanceof Item) {
				Item item = (Item) o;
				if (item.mTitle == null && item.mId != 0) {
					try {
						item.mTitle = context.getString(item.mId);
					} catch (Exception e) {
						item.mTitle = "";
					}
				}
			}
		}
	}

	public void setActivePosition(int activePosition) {
		mActivePosition = activePosition;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof Item ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) instanceof Item;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Object o = getItem(position);
		if (o instanceof Category) {
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.menu_row_category, parent, false);
			}
			String title = ((Category) o).mTitle;
			if (TextUtils.isEmpty(title)) {
				// An untitled category is a thin gap between groups.
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) v.getLayoutParams();
				lp.height = ViewUtils.dpToPx(mContext, 10);
				v.setLayoutParams(lp);
			}
			if (v instanceof TextView) {
				((TextView) v).setText(title);
			}
		} else {
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.menu_row_item_custom, parent, false);
			}
			bindItem(v, (Item) o);
		}

		v.setTag(R.id.mdActiveViewPosition, position);
		return v;
	}

	/**
	 * Fills a menu_row_item_custom row: title with its icon on the left, the sub title (or hint)
	 * and the count badge, hidden when the count is 0.
	 */
	protected void bindItem(View v, Item item) {
		TextView title = (TextView) v.findViewById(R.id.menu_item_title);
		title.setText(item.mTitle);
		ViewUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(title, item.mIconRes > 0 ? item.mIconRes : 0, 0, 0, 0);

		TextView count = (TextView) v.findViewById(R.id.unread_msg_number);
		if (item.mHotCount > 0) {
			count.setVisibility(View.VISIBLE);
			count.setText(String.valueOf(item.mHotCount));
		} else {
			count.setVisibility(View.GONE);
		}

		TextView subTitle = (TextView) v.findViewById(R.id.menu_item_sub_title);
		subTitle.setText(item.mSubTitle == null ? "" : item.mSubTitle);
		subTitle.setHint(item.mHint);
		subTitle.setVisibility(TextUtils.isEmpty(item.mSubTitle) && TextUtils.isEmpty(item.mHint) ? View.GONE : View.VISIBLE);
	}
}
