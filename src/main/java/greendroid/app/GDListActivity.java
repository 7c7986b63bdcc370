package greendroid.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvalio.weik.mobile.R;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListAdapter;
import com.fenvonex.calvalio.customer.data.Filter;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.wigdet.EmptyView;

import java.util.HashMap;
import java.util.List;

import greendroid.widget.LoadableListView;
import greendroid.widget.OnLoadListener;

/**
 * A GDActivity around one paged list. The content is createLayout(); the list is the view with
 * id android.R.id.list in it, or one added below the screen's own views when it has none.
 * Pages are loaded with refreshDataAsync (task 800, the work done by refreshData); the base
 * appends each page to the list adapter. Filters are loaded with refreshFilterAsync (task 801).
 */
public class GDListActivity extends GDActivity implements OnLoadListener {

	public static final int TASK_LIST = NET_REQ_REFRESH_LIST;
	public static final int TASK_FILTER = 801;

	/** Extras of startListActivity. */
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_MEMBER_ID = "memberId";

	/** The screen's list adapter, when the screen keeps it here. */
	public BaseListAdapter mAdapter;

	/** Current filter choices (Filter items), sent by addFilters. */
	public List<Content> mFilters;

	private LoadableListView mList;
	private ListAdapter mListAdapter;

	public static void startListActivity(Context context, Class<?> clazz) {
		context.startActivity(new Intent(context, clazz));
	}

	public static void startListActivity(Context context, Class<?> clazz, int type) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	public static void startListActivity(Context context, Class<?> clazz, int type, int memberId) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_MEMBER_ID, memberId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(createLayout());
	}

	/**
	 * The content layout of the screen.
	 */
	public int createLayout() {
		return R.layout.gd_list_content;
	}

	public LoadableListView getListView() {
		if (mList == null) {
			View list = findViewById(android.R.id.list);
			if (!(list instanceof LoadableListView)) {
				list = appendToContent(R.layout.gd_list_content).findViewById(android.R.id.list);
			}
			mList = (LoadableListView) list;
			View empty = ((View) mList.getParent()).findViewById(android.R.id.empty);
			if (empty instanceof EmptyView) {
				mEmptyView = (EmptyView) empty;
				mList.setEmptyView(mEmptyView);
			}
			mList.setOnLoadListener(this);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					onListItemClick((ListView) parent, v, position, id);
				}
			});
		}
		return mList;
	}

	public void setListAdapter(ListAdapter adapter) {
		mListAdapter = adapter;
		getListView().setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return mListAdapter;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	// ------------------------------------------------------------------ paging

	/**
	 * Loads a page as task 800; the result goes to onNetFinished.
	 */
	public void refreshDataAsync(final String type, final int pageNo, final int pageSize) {
		addTask(TASK_LIST, pageNo, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				return refreshData(type, pageNo, pageSize);
			}
		});
	}

	/**
	 * Fetches a page off the UI thread; screens return their web service reply.
	 */
	public Object refreshData(String type, int pageNo, int pageSize) {
		return null;
	}

	@Override
	public Object onLoadMore() {
		return null;
	}

	@Override
	public Object onRefreshList() {
		return null;
	}

	/**
	 * Appends a loaded page (a list, or a result holding one). An empty page ends paging.
	 */
	@Override
	public void onLoadMoreComplete(Object result) {
		List<?> items = itemsOf(result);
		BaseListAdapter adapter = baseAdapter();
		if (items == null || items.isEmpty() || adapter == null) {
			if (mList != null && adapter != null) mList.setItemCount(adapter.getCount());
			return;
		}
		adapter.addItem((List) items);
		adapter.notifyDataSetChanged();
		if (mList != null) mList.refreshFooter();
	}

	/**
	 * Replaces the rows with the refreshed first page.
	 */
	@Override
	public void onRefreshListComplete(Object result) {
		List<?> items = itemsOf(result);
		BaseListAdapter adapter = baseAdapter();
		if (items == null || adapter == null) return;
		adapter.clear();
		adapter.addItem((List) items);
		adapter.notifyDataSetChanged();
	}

	private static List<?> itemsOf(Object result) {
		if (result instanceof ResponseResult) result = ((ResponseResult) result).mContent;
		return result instanceof List ? (List<?>) result : null;
	}

	private BaseListAdapter baseAdapter() {
		if (mListAdapter instanceof BaseListAdapter) return (BaseListAdapter) mListAdapter;
		return mAdapter;
	}

	// ------------------------------------------------------------------ filters

	/**
	 * Loads the filters as task 801; on success they become mFilters.
	 */
	public void refreshFilterAsync(final String pref) {
		addTask(TASK_FILTER, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				return refreshFilter(pref);
			}
		});
	}

	public Object refreshFilter(String pref) {
		return null;
	}

	/**
	 * Puts each filter's choice into the request: its key with the chosen value id.
	 */
	public void addFilters(HashMap<String, String> params) {
		if (mFilters == null) return;
		for (Content content : mFilters) {
			if (content instanceof Filter) {
				Filter filter = (Filter) content;
				if (filter.key != null) params.put(filter.key, String.valueOf(filter.vid));
			}
		}
	}

	// ------------------------------------------------------------------ results

	@Override
	public void setEmptyView(int state) {
		if (mList == null && mEmptyView == null && mListAdapter == null) {
			return;
		}
		super.setEmptyView(state);
	}

	/**
	 * Task 800: a first page (index 1) replaces the rows, later pages are appended, and the
	 * server's total tells the list whether more pages exist. Task 801: the filters.
	 */
	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case TASK_LIST: {
			BaseListAdapter adapter = baseAdapter();
			if (adapter == null) break;
			if (result.code != 0) {
				setEmptyView(4);
				break;
			}
			PageInfo pageInfo = result.mAppendInfo instanceof PageInfo ? (PageInfo) result.mAppendInfo : null;
			if (pageInfo != null && pageInfo.index == 1) {
				adapter.clear();
			}
			if (result.mContent instanceof List) {
				adapter.addItem((List) result.mContent);
			}
			adapter.notifyDataSetChanged();
			setEmptyView(2);
			getListView().setItemCount(pageInfo != null ? pageInfo.totalRecord : adapter.getCount());
			break;
		}
		case TASK_FILTER:
			if (result.code == 0 && result.mContent instanceof List) {
				mFilters = (List<Content>) result.mContent;
			}
			break;
		default:
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}
}
