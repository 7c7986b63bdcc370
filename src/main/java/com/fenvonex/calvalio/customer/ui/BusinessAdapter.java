/*
 * Shows the people tied to a business as a list of rows, each with a round avatar, a nickname and
 * a line of text. A null list is replaced by an empty one, so the count is 0 rather than a crash.
 * Rows are recycled through convertView, so every bind has to set or clear all three views.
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
import java.util.List;

/**
 * The people who came to a business (Business.brief) on its detail screen: avatar, nickname and
 * their words, one a row.
 */
public class BusinessAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Contact> mItems;
    private ImageWrapper mImageWrapper;

    /**
     * The image wrapper may be null. In that case avatars are never loaded and every image view is
     * cleared instead.
     */
    public BusinessAdapter(Context context, List<Contact> items, ImageWrapper imageWrapper, ArrayList<String> imgs) {
        inflater = LayoutInflater.from(context);
        // A null list becomes an empty one here, so getCount, getItem and getView never have to
        // check for null.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vg_business_brief_item, parent, false);
        }
        // A recycled row still holds the previous contact's name, text and avatar. Each of these
        // is overwritten below.
        Contact contact = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(contact.nickName);
        ((TextView) convertView.findViewById(R.id.item_info)).setText(contact.info);
        // Avatars load only when there is both a wrapper and a non-empty logo URL. Every other
        // case falls through to clearing the image.
        if (mImageWrapper != null && !TextUtils.isEmpty(contact.logoUrl)) {
            mImageWrapper.displayImage(mImageWrapper.getLogoUrl(contact.logoUrl),
                    (ImageView) convertView.findViewById(R.id.item_img), mImageWrapper.mCircleImageOptions);
        } else {
            ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
            // Untagged too, so that a later contact with a logo loads it again.
            img.setTag(R.id.tag_url, null);
            // Without this clear, a recycled row would keep showing the avatar of the contact it
            // showed before.
            img.setImageDrawable(null);
        }
        return convertView;
    }
}
