/*
 * Adapts a list of PropertyElement values into gallery_item rows, each with a value text and a
 * name text. The host supplies the list with setDataSource, highlights one position with
 * setSelectedIndex, and hides the value text on every row with setPerson. Each setter calls
 * notifyDataSetChanged, so the rows rebind with the new state.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.PropertyElement;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;

public class ParamPropertyAdapter extends BaseAdapter {

    /**
     * Held by reference from setDataSource, so later changes to the caller's list show after the
     * next notify; while it is null, getCount reports 0.
     */
    private ArrayList<PropertyElement> propertyArr;
    private LayoutInflater inflater = null;

    /**
     * Starts at 0, so the first row is highlighted before any selection is made; an index outside
     * the list highlights no row.
     */
    private int selectedIndex = 0;
    private boolean person = false;
    
    public ParamPropertyAdapter(Context c) {
        inflater = LayoutInflater.from(c);
    }

    public void setDataSource(ArrayList<PropertyElement> arr) {
        propertyArr = arr;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setPerson(boolean timeorperson) {
        person = timeorperson;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return propertyArr == null ? 0 : propertyArr.size();
    }

    @Override
    public Object getItem(int position) {
        return propertyArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated once and then reused; the holder stored in the tag spares repeated
        // findViewById calls on recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder.valueImg = (TextView) convertView.findViewById(R.id.item_imgvalue);
            holder.valueName = (TextView) convertView.findViewById(R.id.item_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PropertyElement el = propertyArr.get(position);
        // When person is true, valueImg is hidden instead of filled. The other branch sets its
        // text and makes it visible again.
        if(!person){
            holder.valueImg.setVisibility(View.VISIBLE);
            holder.valueImg.setText(el.paramImg);
        }else{
            holder.valueImg.setVisibility(View.GONE);
        }
        holder.valueName.setText(el.paramName);
        // Colors and background are set on both branches because a recycled row may have been the
        // selected one. valueImg is styled even while hidden, so it already looks right when
        // setPerson(false) shows it again.
        if (selectedIndex == position) {
            holder.valueName.setTextColor(Color.RED);
            holder.valueImg.setBackgroundResource(R.drawable.choose_bg_s);
            holder.valueImg.setTextColor(Color.WHITE);
        }else{
            holder.valueName.setTextColor(Color.BLACK);
            holder.valueImg.setBackgroundResource(R.drawable.choose_bgs);
            holder.valueImg.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView valueName, valueImg;
    }
    
}
