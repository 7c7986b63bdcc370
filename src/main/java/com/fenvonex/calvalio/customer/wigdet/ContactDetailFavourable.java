/*
 * A section that shows Content items in a non-scrolling list through
 * ContactDetailFavourableAdapter, and hides itself when given no data. Tapping a row whose item is
 * a Dynamic opens that item's details screen. The whole button opens the dynamic list activity for
 * the member set with setMemberId. The remaining public methods hand their work to the adapter.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.ui.DynamicDetailsActivity;
import com.fenvonex.calvalio.customer.ui.DynamicListActivity;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.ui.adapter.ContactDetailFavourableAdapter;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.List;

public class ContactDetailFavourable extends LinearLayout implements AdapterView.OnItemClickListener{
	
	private ContactDetailFavourableAdapter mAdapter;
	private NoScrollListView mListView;
	private View view;
	private ImageWrapper mImageWrapper;
	private Context context;
	private int memberId;
	private LinearLayout allContainer;
	private Button wholeBtn;

	public ContactDetailFavourable(Context context) {
		super(context);
		init(context);
	}

	public ContactDetailFavourable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactDetailFavourable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(final Context context) {
		this.context = context;
		mImageWrapper = new ImageWrapper(context);
		view = LayoutInflater.from(context).inflate(R.layout.contact_detail_favourable, this);
		allContainer = (LinearLayout) findViewById(R.id.container);
		wholeBtn = (Button) view.findViewById(R.id.whole_btn);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mAdapter = new ContactDetailFavourableAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		wholeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// memberId is read when the button is clicked, so setMemberId may be called after
				// construction; until then it is 0.
				GDListActivity.startListActivity(context, DynamicListActivity.class, 5, memberId);
			}
		});
	}
	
	public void setData(List<Content> list) {
		// Null or empty input only hides the section. Items already in the adapter are kept.
		if (list == null || list.size() <= 0) {
			allContainer.setVisibility(View.GONE);
		} else {
			allContainer.setVisibility(View.VISIBLE);
			// Non-empty input shows the section again and gives the list to the adapter's addItem.
			mAdapter.addItem(list);
		}
	}
	
	public void setMemberId(int memberId){
		this.memberId = memberId;
	}
	
	public int getCount() {
		return mAdapter.getCount();
	}
	
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}
	
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	public void removeItem(Content item) {
		mAdapter.removeItem(item);
		// The list is refreshed right after removal so the row disappears at once.
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item;
		// Rows whose item is not a Dynamic do nothing. Any exception from the lookup or from
		// starting the activity is swallowed.
		try {
			item = mAdapter.getItem(position);
			if (item instanceof Dynamic) {
				context.startActivity(
						DynamicDetailsActivity.getIntent(context, ((Dynamic) item).dynamicId, ((Dynamic) item).type)
						);
			}
		} catch (Exception e) {
		}
	}
	
	
}
