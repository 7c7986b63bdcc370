/*
 * Feeds an ExpandableListView with shops as groups and each shop's recommended activities as
 * children. Groups are appended to mListItems through addItem and cast to AllActivity when read,
 * so every item added must be an AllActivity. Only the group held in mExpandedItem shows all of
 * its children. Every other group with more than two shows its first two plus a "more" row, and
 * getChildrenCount, getChildView and isExpandableChild all follow that rule.
 */
package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.AllActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListItem;
import com.evrira.util.ImageHelper;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class AllRecommendAdapter extends BaseExpandableListAdapter {

    private static final String TAG = AllRecommendAdapter.class.getSimpleName();

    private static final boolean DEBUG = true;

    List<Content> mListItems = new ArrayList<Content>();

    /**
     * Position of the single group that shows all of its children. The value -1 matches no
     * position, so at start every group is collapsed.
     */
    long mExpandedItem = -1;

    Context mContext;

    protected LayoutInflater mInflater = null;
    
    private ImageWrapper mImageWrapper;

    public String mImagePath;

    /** 图片加载器 */
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    public DisplayImageOptions mImageOptions;
    
    public AllRecommendAdapter(Activity activity) {
        mContext = activity;

        mInflater = activity.getLayoutInflater();

        // The image path and display options are read once here and shared by every row through
        // mImageWrapper.
        RoadApp app = (RoadApp) RoadApp.getApplication();
        mImagePath = app.mPhotoPath;
        
        mImageOptions = ImageHelper.initImageOptions(mContext, 5, 100);
        mImageWrapper = new ImageWrapper(mContext, mImageOptions);
    }
    
    /**
     * True only for the "more" row, a child at position 2 or later in a group that is not the
     * expanded one. For a collapsed group with 5 recommendations, positions 0 and 1 return false
     * and position 2 returns true.
     */
    public boolean isExpandableChild(final int groupPosition, final int childPosition) {
        AllActivity allRecommend = (AllActivity)mListItems.get(groupPosition);
        List<AllActivity.activity> recommends = allRecommend.mRecommends;
        if(recommends == null || mExpandedItem == groupPosition || childPosition < 2) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Only one group is expanded at a time, so a new position collapses the previous one. The
     * refresh makes the list ask for the child counts again.
     */
    public void setExpandedGroup(int groupPosition) {
        mExpandedItem = groupPosition;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((AllActivity)mListItems.get(groupPosition)).mRecommends.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AllActivity allRecommend = (AllActivity)mListItems.get(groupPosition);
        List<AllActivity.activity> recommends = allRecommend.mRecommends;
        int count = (recommends == null) ? 0 : recommends.size();
        
        // Collapsed groups show two items plus a "more" row
        if(groupPosition != mExpandedItem) {
            // For example, 5 recommendations in a collapsed group give 3, and after
            // setExpandedGroup on that group they give 5. Two or fewer are always shown in full.
            if(count > 2)
                return 3;
        }
        
        return count;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        BaseListItem listItemView = null;
        
        // A new view is inflated on every call and convertView is not reused. A null recommends
        // list returns null, but getChildrenCount then reports 0, so no child row is requested.
        View layout = null;
        AllActivity allRecommend = (AllActivity)mListItems.get(groupPosition);
        List<AllActivity.activity> recommends = allRecommend.mRecommends;
        if(recommends != null) {
            if(mExpandedItem != groupPosition && childPosition >= 2) {
                layout = mInflater.inflate(R.layout.vg_all_recommend_item_more, null, false);
            } else {
                listItemView = (BaseListItem) mInflater.inflate(R.layout.vg_all_recommend_item, null, false);
                listItemView.setAdapter(mImageWrapper);
                layout = listItemView;
            }
        }
        
        // The "more" row fails this check and is left unbound. setAdapter has already run, so
        // onBind can use the wrapper.
        if (layout instanceof AllRecommendListItem) {
            ((AllRecommendListItem) layout).mContent = recommends.get(childPosition);
            ((AllRecommendListItem) layout).onBind();
        }

        return layout;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mListItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View layout = mInflater.inflate(R.layout.vg_all_recommend_item_head, null, false);
        // parent must be the ExpandableListView. Each group is expanded as it is drawn, so only
        // mExpandedItem and getChildrenCount decide how many children show.
        ExpandableListView mExpandableListView = (ExpandableListView)parent;
        mExpandableListView.expandGroup(groupPosition);
        AllActivity content = (AllActivity)mListItems.get(groupPosition);
        ((TextView)layout.findViewById(R.id.name)).setText(content.shopName);
        ((TextView)layout.findViewById(R.id.tradearea)).setText(content.tradeArea);
        ((TextView)layout.findViewById(R.id.distance)).setText(content.mDistance);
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

    /**
     * Appends to the current groups. A null list is ignored and does not refresh the view.
     */
    public void addItem(List<Content> items) {
        if(items != null) {
            mListItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mListItems.clear();
        notifyDataSetChanged();
    }
}
