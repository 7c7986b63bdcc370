/*
 * Holds Content items and shows each as a grid_item_search_hot cell with its keyword text.
 * addItems appends and clear empties, and both refresh the grid. Although addItems accepts any
 * Content subtype, getView casts every item to KeywordElement, so only KeywordElement items may be
 * added.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot keywords grid of the search screens: one keyword (KeywordElement) a cell.
 */
public class SearchHotAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Items are copied into this list, so later changes to the caller's list do not reach the
     * grid.
     */
    private List<Content> dataArr = new ArrayList<Content>();

    public SearchHotAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    /**
     * Appends to the cells shown; call clear first to replace them.
     */
    public void addItems(List<? extends Content> arr) {
        // A null list adds nothing but still refreshes the grid.
        if (arr != null) {
            dataArr.addAll(arr);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        dataArr.clear();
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
            convertView = inflater.inflate(R.layout.grid_item_search_hot, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        // The cast requires every stored item to be a KeywordElement; any other Content would
        // throw a ClassCastException here.
        name.setText(((KeywordElement) dataArr.get(position)).mKeyName);
        return convertView;
    }
}
