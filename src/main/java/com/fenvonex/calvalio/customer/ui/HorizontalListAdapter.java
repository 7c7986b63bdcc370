/*
 * Adapts a list of Contact records to cells of the vg_horizontal_list_item layout, each showing
 * the contact's nickname and, when a logo path is present, a circular avatar loaded through the
 * image wrapper. The list is kept as given rather than copied, so later changes to it appear once
 * the caller refreshes the view.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;

/**
 * The mentors of a business in the horizontal strip of its detail screen: avatar and nickname,
 * one Contact a cell.
 */
public class HorizontalListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Contact> mItems;
    private ImageWrapper mImageWrapper;

    public HorizontalListAdapter(Context context, ArrayList<Contact> items, ImageWrapper imageWrapper) {
        inflater = LayoutInflater.from(context);
        // A null list is treated as empty, so getCount returns 0 instead of failing.
        mItems = items == null ? new ArrayList<Contact>() : items;
        mImageWrapper = imageWrapper;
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
        // The id is just the position, since Contact gives no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when no recycled one is offered; a reused cell keeps its old
        // text and picture until they are overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vg_horizontal_list_item, parent, false);
        }
        Contact contact = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(contact.nickName);
        ImageView itemImg = (ImageView) convertView.findViewById(R.id.item_img);
        if (mImageWrapper != null && !TextUtils.isEmpty(contact.logoUrl)) {
            mImageWrapper.displayImage(mImageWrapper.getLogoUrl(contact.logoUrl),
                    itemImg, mImageWrapper.mCircleImageOptions);
        } else {
            // Clears the avatar so that a recycled cell does not keep the previous contact's
            // picture when this contact has no logo or there is no wrapper.
            itemImg.setImageDrawable(null);
        }
        return convertView;
    }
}
