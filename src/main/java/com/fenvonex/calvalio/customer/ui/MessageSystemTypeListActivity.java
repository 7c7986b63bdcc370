/*
 * Menu of message categories: a blank header followed by six items, each with a string resource
 * and an icon. A tap opens MessageListActivity with the item's string resource id as its "type"
 * extra. The list is rebuilt from scratch in both onCreate and onResume.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.wigdet.Category;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.MenuAdapter;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageSystemTypeListActivity extends GDActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView mList;
    private MenuAdapter mAdapter;
    Button mLogoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout contains a logout button, which is hidden on this screen.
        setActionBarContentView(R.layout.vg_my_setting);
        setTitle(R.string.message_type_notify);
        mLogoutBtn = (Button) findViewById(R.id.button_logout);
        mLogoutBtn.setVisibility(View.GONE);
        Config.getInstance().clearOrder(500);
        updateList();
    }

    @Override
    protected void onResume() {
        updateList();
        super.onResume();
    }

    /**
     * A new adapter is built on each call, so onCreate followed by onResume builds the list twice.
     * The group entry reuses the praise icon.
     */
    void updateList() {
        List<Object> items = new ArrayList<Object>();

        items.add(new Category(""));
        items.add(new Item(R.string.message_type_favorite, R.drawable.message_type_favorite));
        items.add(new Item(R.string.message_type_invite, R.drawable.message_type_invite));
        items.add(new Item(R.string.message_type_dynamic, R.drawable.message_type_dynamic));
        items.add(new Item(R.string.message_type_praise, R.drawable.message_type_praise));
        items.add(new Item(R.string.message_type_group, R.drawable.message_type_praise));
        items.add(new Item(R.string.message_type_other, R.drawable.message_type_other));


        mList = (ListView) findViewById(R.id.list);
        mAdapter = new MenuAdapter(this, items);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public synchronized boolean onEvent(int id) {
        switch (id) {
            case R.string.message_type_favorite:
            case R.string.message_type_invite:
            case R.string.message_type_apply:
            case R.string.message_type_dynamic:
            case R.string.message_type_praise:
            case R.string.message_type_group:
            case R.string.message_type_other:
                Intent intent = new Intent(this,MessageListActivity.class);
                // The string resource id is the type: MessageListActivity shows it as its title,
                // and any nonzero id fetches the same listing.
                intent.putExtra("type",id);
                this.startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu item's mId is the string resource id that onEvent switches on.
        Item item = (Item) mAdapter.getItem(position);
        this.onEvent(item.mId);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = (Item) mAdapter.getItem(position);
        switch (item.mId) {
            // A long press only does something for an item whose id is R.id.version, which starts
            // the app's testing update.
            case R.id.version:
                mApp.updateAppForTesting();
                return true;
        }
        return false;
    }
}
