/*
 * Adapts a list of Section objects to an expandable list in which each section is a group with an
 * empty header view and its contents as children. A section's children run from an optional head
 * row to an optional tail row. Between them sits one child per item or, for contact and mentor
 * sections in orientation 1, a single three-column grid row. Views are chosen by section type and
 * item class and bound with one shared ImageWrapper. Groups expand themselves as they are drawn.
 * addItem sorts incoming sections by sortKey and either appends them or merges them into the last
 * group.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.Section;
import com.fenvonex.calvalio.customer.wigdet.ImageSwitcher;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListItem;
import com.evrira.util.ImageHelper;
import com.evrira.util.ViewUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MixedMainAdapter extends BaseExpandableListAdapter 
            implements ImageSwitcher.onEventListener {
    private static final String TAG = MixedMainAdapter.class.getSimpleName();

	/**
	 * Grid rows cast this context to MixedMainActivity and onClicked casts it to GDActivity, so it
	 * must fit both where those paths run.
	 */
	Context                mContext;
    List<Content>          mListItems = new ArrayList<Content>();
    protected LayoutInflater mInflater = null;

    public ImageWrapper  mImageWrapper;
    
    public MixedMainAdapter(Activity context) {
        super();
        mContext = context;
        mInflater = context.getLayoutInflater();
        
        // Built once and shared by every item view and grid cell this adapter creates.
        mImageWrapper = new ImageWrapper(mContext, ImageHelper.initImageOptions(context, ViewUtils.dpToPx(context, 6), 100));
    }

    public boolean isExpandableChild(int groupPosition, int childPosition) {
    	@SuppressWarnings("unused")
		Section section =  (Section) mListItems.get(groupPosition);
    	
    	return false;
    }
    
    public void setExpandedGroup(int groupPosition) {
    	notifyDataSetChanged();
    }
    
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Section section =  (Section) mListItems.get(groupPosition);
		// Section.getItem skips the head; the head and tail have no item (null).
		Object item = section.getItem(childPosition);
        
        if (section.type.equalsIgnoreCase("contact")) {
        } else if (section.type.equalsIgnoreCase("shop")) {
        } else if (section.type.equalsIgnoreCase("goods")) {
        } else if (section.type.equalsIgnoreCase("party")) {
        } else if (section.type.equalsIgnoreCase("dynamic")) {
        }
        
		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions; hasStableIds reports false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Section section =  (Section) mListItems.get(groupPosition);
		return getChildrenCount(section);
	}

	public int getChildrenCount(Section section){
        // An empty section has no children at all, not even head or tail. Example: 5 items with
        // head and tail give 1+1+1 = 3 rows in orientation 1, otherwise 5+1+1 = 7.
        int count = section.items.size();
        if (count == 0) {
        	count = 0;
        } else {
        	if (section.showOrientation==1) count = 1;
        	if (section.hasHead()) count++;
        	if (section.hasTail()) count++;
        }
        return count;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild,View convertView,ViewGroup parent) {
		Section section =  (Section) mListItems.get(groupPosition);
		BaseListItem item = null;
		Content vo = null;
		View view = null;
		
		if ( section.isHead(childPosition) ) {
			// Head and tail views are inflated afresh on each call; convertView is not reused for
			// them.
			view = mInflater.inflate(R.layout.vg_section_head, null, false);
			TextView textView = (TextView) view.findViewById(R.id.title);
			textView.setText(section.title);
			View more = view.findViewById(R.id.more);
			// The "more" link is hidden when showHeadMore is 0 or the title is empty.
			if (section.showHeadMore==0
					|| TextUtils.isEmpty(section.title)) {
				more.setVisibility(View.GONE);
			} else {
				more.setVisibility(View.VISIBLE);
			}
			
			if (view==null) {
				Log.d(TAG,"view null");
			}
		} else if ( section.isTail(childPosition) ) {
			view = mInflater.inflate(R.layout.vg_section_more, null, false);
			
			if (view==null) {
				Log.d(TAG,"view null");
			}
		} else {
			if (section.type.equalsIgnoreCase("contact")
					|| section.type.equalsIgnoreCase("mentor")) {
				if (section.showOrientation==1) {
					GridView gridView = null;
					// convertView is reused only when it is already a GridView, since rows of
					// other kinds can be passed back here.
					if (convertView==null || !(convertView instanceof GridView)) {
						gridView = (GridView) mInflater.inflate(R.layout.vg_gridview, null, false);
						gridView.setNumColumns(3);
						convertView = gridView;
					} else {
						gridView = (GridView) convertView;
					}
					
					// The activity handles cell taps and reads the section from the tag; a new
					// GridAdapter on each call makes the grid show this section's items.
					gridView.setOnItemClickListener((MixedMainActivity) mContext);
					gridView.setTag(section);
					
					GridAdapter gridAdapter = new GridAdapter(mContext, section);
					
					gridView.setAdapter(gridAdapter);
					
					return convertView;
				}

				// Every non-grid child gets a freshly built view for its section type, bound to
				// the section's item at childPosition.
				item = (BaseListItem) mInflater.inflate(R.layout.vg_contact_list_item, null, false);
				vo = (Content) section.getItem(childPosition);
			} else if (section.type.equalsIgnoreCase("shop")) {
				item = (BaseListItem) mInflater.inflate(R.layout.list_item_shop, null, false);
				vo = (Content) section.getItem(childPosition);
			} else if (section.type.equalsIgnoreCase("goods")) {
				item = (BaseListItem) mInflater.inflate(R.layout.vg_merchandise_item, null, false);
				vo = (Content) section.getItem(childPosition);
			} else if (section.type.equalsIgnoreCase("party")) {
				item = new ProcessListItem(mContext, mImageWrapper);
				vo = (Content) section.getItem(childPosition);
			} else if (section.type.equalsIgnoreCase("dynamic")) {
				item = new DynamicListItem(mContext, mImageWrapper);
				vo = (Content) section.getItem(childPosition);
			
			} else if (section.type.equalsIgnoreCase("entertainment")) {
				// Entertainment sections hold both Party and Dynamic items, so the item's class
				// picks the view. Any other class leaves item null, and null is returned as the
				// view.
				vo = (Content) section.getItem(childPosition);
				if (vo instanceof Party) {
					item = new ProcessListItem(mContext, mImageWrapper);
				} else if (vo instanceof Dynamic) {
					item = new DynamicListItem(mContext, mImageWrapper);
				}
			}
			
			if (item==null) {
				Log.d(TAG,"view null");
			}
			// instanceof is false for null, so an unmatched type skips binding.
			if (item instanceof BaseListItem) {
				item.setAdapter(mImageWrapper);
				item.bind(mContext, vo);
			}
			view=item;
		}
		
		return view;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
	    int count = mListItems.size();
		return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		View layout = mInflater.inflate(R.layout.vg_section_head_none, null, false);
		
		ExpandableListView listView = (ExpandableListView) parent;
		// Expanding each group as it is drawn keeps every section open.
		listView.expandGroup(groupPosition);

		return layout;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public void addItem(List<Content> items){
		// Null or empty input changes nothing and sends no notification.
		if (items==null || items.size() <= 0) {
			return;
		}
		
		Comparator comp = new SortComparator();
		// Sorts the caller's list in place, ascending by sortKey.
		Collections.sort(items, comp);
		
		if (mListItems == null || mListItems.size() == 0) {
			mListItems.addAll(items);
			this.notifyDataSetChanged();
		} else {
			// Example: shown groups end with "party" and the incoming sorted list is [goods,
			// party]. The incoming party's items are appended to the shown party group, and no
			// incoming section is added as a group. When the two last types differ, all incoming
			// sections are appended after the shown ones.
			Section oldSection = (Section) this.getGroup(this.getGroupCount()-1);
			Section newSection = (Section) items.get(items.size()-1);
			if(oldSection.type.equals(newSection.type)) {
				oldSection.items.addAll(newSection.items);
			}else{
				mListItems.addAll(items);
			}
			this.notifyDataSetChanged();
		}
	}
	
	public void clear() {
		mListItems.clear();
		this.notifyDataSetChanged();
	}

	
	public class SortComparator implements Comparator<Section>{

		@Override
		public int compare(Section lhs, Section rhs) {
			// Lower sortKey values sort first.
			return lhs.sortKey-rhs.sortKey;
		}
		
	}

	@Override
	public boolean onAdd(View v) {
		
		return false;
	}

	@Override
	public boolean onLongClicked(View v, int which, String url) {
		
		return false;
	}

	@Override
	public boolean onClicked(View v, int which) {
		((GDActivity)this.mContext).startActivity(ContactAllListActivity.class);
		return true;
	}
	
	/**
	 * Feeds at most three contact cells of one section to a grid row.
	 */
	public class GridAdapter extends BaseAdapter {
		private Context mContext;
		Section mSection;
		
        private LayoutInflater inflater = null;
        List<View> mViews = new ArrayList<View>(3);
        
		public GridAdapter(Context context, Section section) {
			mContext = context;
			mSection = section;
			inflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			int countTemp = mSection.items.size();
			// A section with 8 items still shows 3 cells.
			if(countTemp>3)
			    countTemp = 3;			
			return countTemp;
		}

		@Override
		public Object getItem(int position) {
			// Returns the cell view getView recorded at that position, or null when none was
			// recorded, since the exception is swallowed.
			Object viewTemp = null;
			try {
				viewTemp = mViews.get(position);
			} catch (Exception e) {
			}
			return viewTemp;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		View newView() {
			View view = new ContactListItemPortrait(mContext, mImageWrapper);
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = newView();
			}
			// convertView is assumed to be a ContactListItemPortrait, which newView supplies, and
			// is bound to the section's item at position.
			final Object item = mSection.getItem(position);
			ContactListItemPortrait itemView = (ContactListItemPortrait) convertView;
			itemView.bind(mContext, item);
			
			// Records the cell so getItem can return it.
			mViews.add(position, convertView);
			
			return convertView;
		}
	}
}
