package greendroid.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.wigdet.EmptyView;

import greendroid.widget.LoadableExpandableListView;
import greendroid.widget.OnLoadListener;

/**
 * A GDActivity around one expandable list. The content is createLayout(); the list is the view
 * with id android.R.id.list in it, or one added below the screen's own views when it has none.
 * Group and child clicks come to onGroupClick and onChildClick; scrolling to the end and pulling
 * down reach the OnLoadListener hooks.
 */
public class GDExpandableListActivity extends GDActivity implements OnLoadListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private LoadableExpandableListView mList;
	private ExpandableListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(createLayout());
	}

	/**
	 * The content layout of the screen.
	 */
	public int createLayout() {
		return R.layout.gd_expandable_list_content;
	}

	public LoadableExpandableListView getExpandableListView() {
		if (mList == null) {
			View list = findViewById(android.R.id.list);
			if (!(list instanceof LoadableExpandableListView)) {
				list = appendToContent(R.layout.gd_expandable_list_content).findViewById(android.R.id.list);
			}
			mList = (LoadableExpandableListView) list;
			View empty = ((View) mList.getParent()).findViewById(android.R.id.empty);
			if (empty instanceof EmptyView) {
				mEmptyView = (EmptyView) empty;
				mList.setEmptyView(mEmptyView);
			}
			mList.setOnLoadListener(this);
			mList.setOnChildClickListener(this);
			mList.setOnGroupClickListener(this);
		}
		return mList;
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		mListAdapter = adapter;
		getExpandableListView().setAdapter(adapter);
	}

	public ExpandableListAdapter getExpandableListAdapter() {
		return mListAdapter;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	@Override
	public void setEmptyView(int state) {
		if (mList == null && mEmptyView == null) {
			getExpandableListView();
		}
		super.setEmptyView(state);
	}

	@Override
	public Object onLoadMore() {
		return null;
	}

	@Override
	public Object onRefreshList() {
		return null;
	}

	@Override
	public void onLoadMoreComplete(Object result) {
	}

	@Override
	public void onRefreshListComplete(Object result) {
	}
}
