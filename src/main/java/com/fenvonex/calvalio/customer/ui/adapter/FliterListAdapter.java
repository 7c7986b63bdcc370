/*
 * Keeps a growing list of FilterOfBusiness and shows each name in a list_item_fliter row. addItems
 * appends and clear empties, and both refresh the view, so replacing the rows means calling clear
 * and then addItems.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one filter directory (type, range or sort) in the filter popup: one name a row.
 */
public class FliterListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The adapter's own list; addItems copies the caller's items into it instead of keeping the
     * caller's list.
     */
    private List<FilterOfBusiness> dataArr = new ArrayList<FilterOfBusiness>();

    public FliterListAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    /**
     * Appends to the rows shown; call clear first to replace them.
     */
    public void addItems(List<FilterOfBusiness> arr) {
        // A null list adds nothing but still refreshes the view.
        if (arr != null) {
            dataArr.addAll(arr);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataArr.clear();
        // Refreshes at once, so the view shows no rows until the next addItems.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataArr.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view keeps its layout; only the name text is set again for the new
            // position.
            convertView = inflater.inflate(R.layout.list_item_fliter, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        name.setText(dataArr.get(position).name);
        return convertView;
    }
}
