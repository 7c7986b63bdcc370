/*
 * Shows ParamElement names as gallery_item_type rows, with one selected position marked. addItems
 * and addItem append to an internal list, and setSelectedIndex moves the mark. Each of these, and
 * clear, calls notifyDataSetChanged so the rows rebind.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ParamElement;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;

public class ServiceTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept to resolve the focus and normal text colors in getView.
     */
    private Context context;

    private ArrayList<ParamElement> dataArr = new ArrayList<ParamElement>();
    /**
     * Defaults to 0, so the first row is marked until another index is set; an index with no row
     * marks none.
     */
    private int selectedIndex = 0;

    public ServiceTypeAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
    }

    public void addItems(ArrayList<ParamElement> arr) {
        // Elements are copied into dataArr one by one, so adding to or removing from the caller's
        // list afterwards does not change the adapter.
        for (ParamElement c : arr) {
            dataArr.add(c);
        }
        notifyDataSetChanged();
    }

    public void addItem(ParamElement c) {
        dataArr.add(c);
        notifyDataSetChanged();
    }
    
    public void setSelectedIndex(int index){
        selectedIndex = index;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gallery_item_type, null);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
            holder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ParamElement el = dataArr.get(position);
        
        holder.itemName.setText(el.paramName);
        // Both branches set the color and icon visibility because recycled rows keep their last
        // state. INVISIBLE, unlike GONE, keeps the icon's space, so unselected names sit where the
        // selected one does.
        if(selectedIndex == position){
            holder.itemName.setTextColor(context.getResources().getColor(R.color.color_screen_font_focus));
            holder.itemImg.setVisibility(View.VISIBLE);
        }else{
            holder.itemImg.setVisibility(View.INVISIBLE);
            holder.itemName.setTextColor(context.getResources().getColor(R.color.color_screen_font_normal));
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView itemName;
        public ImageView itemImg;
    }

}
