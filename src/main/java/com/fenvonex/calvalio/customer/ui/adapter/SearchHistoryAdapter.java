/*
 * Keeps every added history entry in dataArr and shows only the subset in fliterArr whose keyword
 * name contains the current key, ignoring case. Adding items re-runs fliter with the stored key,
 * so new entries appear only if they match it. clear empties both lists but keeps the key. Entries
 * are cast to KeywordElement when filtered with a key and when bound, so only KeywordElement
 * instances may be added.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.bravobex.studio.util.StringUtil;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<Content> dataArr = new ArrayList<Content>();
    private List<Content> fliterArr = new ArrayList<Content>();
    /**
     * Last key passed to fliter, already lowercased; addItem and addItems reapply it.
     */
    private String mKey = "";

    public SearchHistoryAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    public void addItems(List<Content> arr) {
        for (Content c : arr) {
            dataArr.add(c);
        }
        fliter(mKey);
    }

    public void addItem(Content c) {
        dataArr.add(c);
        fliter(mKey);
    }

    public void clear() {
        dataArr.clear();
        fliterArr.clear();
        notifyDataSetChanged();
    }

    public void fliter(String key) {
        // The key must not be null. Both the key and the names are lowercased before comparing,
        // so a name "Tea" matches the key "tea".
        mKey = key.toLowerCase();
        fliterArr.clear();
        if (StringUtil.isNull(mKey)) {
            // 空，加载所有数据
            for (Content el : dataArr) {
                fliterArr.add(el);
            }
        } else {
            // Example: the key "LA" becomes "la", which keeps "Latte" and "Salad" and drops "Tea",
            // in list order.
            for (Content el : dataArr) {
                KeywordElement e = (KeywordElement) el;
                if (e.mKeyName.toLowerCase().contains(mKey)) {
                    fliterArr.add(el);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only the filtered entries, so the positions used by getItem and getView index
        // fliterArr, not dataArr.
        return fliterArr.size();
    }

    @Override
    public Object getItem(int position) {
        return fliterArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_search_history, null);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the name is bound; itemImg is looked up but left as the layout sets it.
        KeywordElement el = (KeywordElement) fliterArr.get(position);
        holder.itemName.setText(el.mKeyName);

        return convertView;
    }

    private class ViewHolder {
        public ImageView itemImg;
        public TextView itemName;
    }

}
