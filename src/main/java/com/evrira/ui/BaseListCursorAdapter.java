/*
 * Adapts a cursor to BaseListItem rows, each bound to a Content object that the newContent hook
 * builds from the cursor's current row. The constructor calls onCreateUri and onCreateProjection,
 * whose base versions log a stack trace and return null; getUri and getProjection call them again
 * while the value is still null. getView sets each row's RadioButton id to its position and keeps
 * only the selected row checked as views are recycled, while onCheckedChanged records the user's
 * choice. Change notifications go to an optional listener rather than to super.onContentChanged.
 */
package com.evrira.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.RadioButton;

import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.evrira.base.data.Content;

/**
 *
 * @ClassName: BaseListCursorAdapter
 * @Description: 基于Cursor的列表适配器，由子类通过newContent生成每行的数据对象。
 */
public class BaseListCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "BaseListCursorAdapter";
	private static final boolean DEBUG = true;
	protected Uri mUri = null;
	protected String[] mProject = null;
	protected int mSelected = -1;
	protected RadioButton mSelectedButton = null;
	protected final LayoutInflater mFactory;

	private OnContentChangedListener mOnContentChangedListener;

	public BaseListCursorAdapter(Context context, Cursor c) {
		// false turns off automatic requery; the content observer is still registered, so changes
		// reach onContentChanged.
		super(context, c, false);
		mFactory = LayoutInflater.from(context);
		// These run before any subclass field initializers, so an override cannot rely on its own
		// instance fields.
		mUri = onCreateUri();
		mProject = onCreateProjection();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "bindView");
		if (!(view instanceof BaseListItem)) {
			Log.e(TAG, "Unexpected bound view: " + view);
			return;
		}
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "bindView.view." + view);
		BaseListItem mItemView = (BaseListItem) view;
		// The base newContent throws, so subclasses must override it.
		mItemView.bind(context, newContent(cursor));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Subclasses must supply the row view; getView casts it to BaseListItem.
        return null;
    }

	@Override
	public void onMovedToScrapHeap(View view) {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "onMovedToScrapHeap");
		// Every recycled view is assumed to be a BaseListItem.
		BaseListItem listItem = (BaseListItem) view;
		listItem.unbind();
	}

	protected Content newContent(Cursor cursor) {
		throw new UnsupportedOperationException();
	}

	public interface OnContentChangedListener {
		void onContentChanged(BaseListCursorAdapter adapter);
	}

	public void setOnContentChangedListener(OnContentChangedListener l) {
		mOnContentChangedListener = l;
	}

	@Override
	public void notifyDataSetChanged() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "notifyDataSetChanged");
		super.notifyDataSetChanged();
	}

	@Override
	protected void onContentChanged() {
		// The listener is notified only while the cursor is still open.
		if (getCursor() != null && !getCursor().isClosed()) {
			if (mOnContentChangedListener != null) {
				mOnContentChangedListener.onContentChanged(this);
			}
		}
	}

	/**
	 * mUri. 返回资源的标识符。
	 */
	public Uri onCreateUri() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "onCreateUri");
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Uri getUri() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "getUri");
		// Lazily retries the hook while the value is null.
		if (mUri == null) {
			mUri = onCreateUri();
		}
		return mUri;
	}

	public String[] onCreateProjection() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "onCreateProjection");
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getProjection() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "getProjection");
		if (mProject == null) {
			mProject = onCreateProjection();
		}
		return mProject;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (ModuleConfig.getInstance().isDebuggable())
			Log.d(TAG, "getView:" + position + " convert:" + convertView + " parent:" + parent);
		View v = super.getView(position, convertView, parent);
		BaseListItem view = (BaseListItem) v;
		RadioButton rb = view.mRadioButton;
		if (rb != null) {
			// The id carries the position so onCheckedChanged can store it in mSelected.
			rb.setId(position);
			// Attached before setChecked, so the setChecked(true) below fires onCheckedChanged,
			// which stores this position and button again.
			rb.setOnCheckedChangeListener(this);
			// Three cases: the selected row on its own button is kept checked; the selected row on
			// a recycled button unchecks the old button and moves the selection; any other row is
			// unchecked, e.g. row 2's view reused for row 9.
			if (position == mSelected) {
				if (mSelectedButton == rb) {
					if (!rb.isChecked()) {
						rb.setChecked(true);
					}
				} else {
					// Unchecked first, so the listener fired by the next line finds it unchecked
					// and skips unchecking it again.
					mSelectedButton.setChecked(false);
					rb.setChecked(true);
					mSelectedButton = rb;
				}
			} else if (rb.isChecked()) {
				rb.setChecked(false);
			}
		}
		return v;
	}

	public int getCheckedPosition() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.d(TAG, "getCheckedPosition:" + mSelected);
		return mSelected;
	}

	// interface implementation of onCheckedChanged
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
			mSelected = buttonView.getId();
			mSelectedButton = (RadioButton) buttonView;
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "get new radio pos to :" + mSelected);
				Log.d(TAG, "get new radio to none:" + buttonView);
			}
		}
	}

}
