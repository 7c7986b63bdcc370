/*
 * Shows an add-contact menu and routes taps on it to an id switch. onCreate sets the layout, finds
 * the ListView and calls updateList, which fills a MenuAdapter with two Category headers and five
 * Item rows and makes the activity the click listener. onItemClick reads the tapped entry's mId
 * and hands it to onEvent.
 */
package com.calvalio.weik.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.wigdet.Category;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.MenuAdapter;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.List;

public class AddContactActivity extends GDActivity implements AdapterView.OnItemClickListener {

	private MenuAdapter mAdapter;
	private ListView mlist;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.activity_add_contacts);
		setTitle("添加");
		
		mlist = (ListView)findViewById(R.id.contact_list);
		updateList();
		
		
	}

	/**
	 * Items show in list order: a header, the username row, a second header, then four import
	 * rows. Each Item is built from a string resource id that is also one of onEvent's cases.
	 */
	void updateList() {
		List<Object> items = new ArrayList<Object>();

		items.add(new Category(""));

		items.add(new Item(R.string.add_account_fromusername, R.drawable.addsearchfriend));

		items.add(new Category(""));
		items.add(new Item(R.string.add_account_fromacontact, R.drawable.addcontactfriend));		
		items.add(new Item(R.string.add_account_fromweixin, R.drawable.addcontactfromweixin));		
		items.add(new Item(R.string.add_account_fromqq, R.drawable.addcontactfromqq));
		items.add(new Item(R.string.add_account_fromweibo, R.drawable.addcontactfromweibo));
		mAdapter = new MenuAdapter(this, items);
		mlist.setAdapter(mAdapter);
		mlist.setOnItemClickListener(this);
	}

	

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.string.add_account_fromusername:
			break;
		case R.string.add_account_fromacontact:
			
			break;
		case R.string.add_account_fromweixin:
		
			break;
		case R.string.add_account_fromqq:
			
			break;
		case R.string.add_account_fromweibo:
			break;
		default:
			return false;
		}

		return true;
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Item item =  (Item)mAdapter.getItem(pos);
		onEvent(item.mId);
	}
	
	
}
