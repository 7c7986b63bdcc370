/*
 * Builds a left-side overlay slide menu for an ActionBarActivity and turns each menu choice into a
 * screen launch. The constructor attaches the drawer, makes this object the click listener for
 * both the list and the account header, and registers a config listener that rebuilds the menu
 * when user info or any order key changes. Row clicks, header clicks and activity results all go
 * to onEvent, keyed by view id. Screens that need a user first open LoginActivity for a result,
 * using that same id as the request code. A result that is not cancelled then replays the original
 * choice through onActivityResult. The public callback methods only act if the host activity
 * passes its options, result and back-press events to them.
 */
package com.fenvonex.calvalio.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.ui.AccountInfoActivity;
import com.fenvonex.calvalio.customer.ui.ContactAllListActivity;
import com.fenvonex.calvalio.customer.ui.FavoriteWrapperActivity;
import com.fenvonex.calvalio.customer.ui.LoginActivity;
import com.fenvonex.calvalio.customer.ui.MentorApplyActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReceiveListNewActivity;
import com.fenvonex.calvalio.customer.ui.MerchandiseListActivity;
import com.fenvonex.calvalio.customer.ui.MessageWrapperActivity;
import com.fenvonex.calvalio.customer.ui.ProcessMyListActivity;
import com.fenvonex.calvalio.customer.ui.SettingActivity;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.MenuAdapter;
import com.calvalio.weik.mobile.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendroid.app.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SlideMenuWrapper implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Activity mContext;
	private RoadApp mApp;
	private ActionBarActivity mActionBarActivity;

	private MenuDrawer mDrawer;
	private ListView mList;
	private MenuAdapter mAdapter;
	private SharedPreferences.OnSharedPreferenceChangeListener mSharePreferenceChangeListener;

	public SlideMenuWrapper(Activity ctx) {
		mContext = ctx;
		// The cast sets a precondition: ctx must be a greendroid ActionBarActivity, or
		// construction fails with a ClassCastException.
		mActionBarActivity = (ActionBarActivity) ctx;
		mApp = (RoadApp) RoadApp.getApplication();

		// When the activity is embedded in a parent activity, the drawer attaches to the parent so
		// that it wraps the outer window rather than the embedded one.
		Activity context = (ctx.getParent() != null) ? ctx.getParent() : ctx;

		mDrawer = MenuDrawer.attach(context, MenuDrawer.Type.OVERLAY, Position.LEFT,
				MenuDrawer.MENU_DRAG_WINDOW);
		mDrawer.setMenuView(R.layout.slide_menu);
		mDrawer.setSlideDrawable(R.drawable.ic_drawer);
		mDrawer.setDrawerIndicatorEnabled(true);

		View menu = mDrawer.getMenuView();
    
	    // The menu view must come from R.layout.slide_menu, set just above. Both lookups below
	    // depend on ids inside that layout.
	    mList = (ListView) menu.findViewById(R.id.list_slidemenu);
		mList.setOnItemClickListener(this);
		View accountContainer = menu.findViewById(R.id.account_container);
		accountContainer.setOnClickListener(this);
		

		 
	    // Rebuilds the menu on the key update_userinfo or on any key starting with xorder. Other
	    // keys are ignored.
	    mSharePreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener(){

			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences paramSharedPreferences, String key) {
				if (key.equals("update_userinfo")) {
                    updateUI();
				} else if (key.startsWith("xorder")) {
					updateUI();
				}
			}
			
		};
		Config.getInstance().registerConfigChangeListener(
				mSharePreferenceChangeListener);		
		// Fills the list and the account header once, so the drawer shows content before any
		// preference change arrives.
		updateUI();
	}


	/**
	 * Each call builds a new adapter, so the highlighted row from setActivePosition is lost. The
	 * account header shows the logged-in user, or the login prompt.
	 */
	void updateUI(){
	    // Row order here sets list positions, and each Item's id is the value onEvent switches on.
	    // Reordering rows changes positions but not behaviour.
	    List<Object> items = new ArrayList<Object>();
	    items.add(new Item(R.id.menu_item_home, "首页", null, R.drawable.logo));
	    items.add(new Item(R.id.menu_item_market, "商城", null, R.drawable.menu_icon_placeholder));
	    items.add(new Item(R.id.menu_item_person, "人", null, R.drawable.ic_person));
	    items.add(new Item(R.id.menu_item_message, "消息", null, R.drawable.message_type_other));
	    items.add(new Item(R.id.menu_item_my_process, "我的聚会", null, R.drawable.wishorder_icon_sing));
	    items.add(new Item(R.id.menu_item_favorite, "收藏", null, R.drawable.message_type_favorite));
	    items.add(new Item(R.id.menu_item_order, mContext.getString(R.string.account_order), null, R.drawable.nav_icon_pickture));
	    items.add(new Item(R.id.menu_item_apply, mContext.getString(R.string.account_mentor_apply), null, R.drawable.nav_icon_person));
	    items.add(new Item(R.id.menu_item_setting, mContext.getString(R.string.account_setting), null, R.drawable.nav_icon_settings));
		// A fresh adapter replaces the list contents, so any active-row highlight set earlier is
		// dropped.
		mAdapter = new MenuAdapter(mContext, items);

		mList.setAdapter(mAdapter);
        
		View menu = mDrawer.getMenuView();
		View accountContainer = menu.findViewById(R.id.account_container);
		ImageView faceImage = (ImageView) accountContainer
				.findViewById(R.id.img_slidemenu_face);
		TextView vipTitle = (TextView) accountContainer
				.findViewById(R.id.img_slidemenu_vip);
		TextView userName = (TextView) accountContainer
				.findViewById(R.id.tv_slidemenu_nickname);
		// When logged out, the header shows the app logo, an invisible VIP badge, and the login
		// prompt text.
		if (!mApp.isLogined()) {
			faceImage.setImageResource(R.drawable.logo);
			vipTitle.setVisibility(View.INVISIBLE);
			userName.setText("点击登录");
		} else {
			// The avatar URL is mPhotoPath with the user's logoUrl appended. ImageLoader fetches
			// it into the view.
			ImageLoader.getInstance().displayImage(mApp.mPhotoPath + mApp.mUserInfo.logoUrl, faceImage);
			// The badge shows only when verifyStatus is exactly 1. Any other value, including 0,
			// hides it.
			vipTitle.setVisibility(mApp.mUserInfo.verifyStatus == 1 ? View.VISIBLE : View.INVISIBLE);
			userName.setText(mApp.mUserInfo.nickName);
		}
	}
	/**
	 * Only the home button toggles the drawer, but the method returns true for every item, so the
	 * caller always sees the event as consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawer.toggleMenu();
			break;
		}
		return true;
	}

	/**
	 * Rebuilds first so the header matches the current login state, then opens the drawer with
	 * animation.
	 */
	public void peekDrawer() {
		updateUI();
		mDrawer.openMenu(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the row active in both the drawer and the adapter before dispatching. A later
		// updateUI call discards the adapter's mark.
		mDrawer.setActiveView(view, position);

		mAdapter.setActivePosition(position);

		// The cast holds because updateUI adds only Item objects to the list.
		onMenuItemClicked(position, (Item) mAdapter.getItem(position));
	}

	/**
	 * Protected so a subclass can change what a row click does. This version dispatches the item
	 * id and then closes the drawer.
	 */
	protected void onMenuItemClicked(int position, Item item) {
        onEvent(item.mId);
		mDrawer.closeMenu();
	}


	@Override
	public void onClick(View v) {
        // Only the account header is registered with this listener, so v.getId() is
        // account_container here.
        onEvent(v.getId());
	}
	/**
	 * A cancelled result returns false and nothing is replayed. Any other result treats
	 * requestCode as the menu id that started LoginActivity and runs that choice again.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode==Activity.RESULT_CANCELED)
			return false;
	    return onEvent(requestCode);
	}
	
	/**
	 * Closes the drawer for every id, even unknown ones. Returns false only for ids not listed, so
	 * callers can tell whether the id belonged to the menu.
	 */
	private boolean onEvent(int requestID){
		mDrawer.closeMenu();
		
		switch (requestID) {
		case R.id.menu_item_home:
			mActionBarActivity.goHome();
			break;
		case R.id.menu_item_market:
			 mActionBarActivity.startActivity(MerchandiseListActivity.class);
			break;
		// Counted as handled and returns true, but opens nothing.
		case R.id.menu_item_bade:
			
			break;
		case R.id.menu_item_person:
			mActionBarActivity.startActivity(ContactAllListActivity.class);
		break;
		case R.id.menu_item_message:
			// Login gate: with no user info, LoginActivity is started for a result under this
			// row's id, so onActivityResult can reopen the same screen afterwards. The same
			// pattern repeats for the gated rows below.
			if(mApp.mUserInfo==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivityForResult(intent,R.id.menu_item_message);
			}else{
				mActionBarActivity.startActivity(MessageWrapperActivity.class);
			}
			break;
		case R.id.menu_item_my_process:
			if(mApp.mUserInfo==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivityForResult(intent,R.id.menu_item_my_process);
			}else{
				 mActionBarActivity.startActivity(ProcessMyListActivity.class);
			}
			break;
		case R.id.menu_item_favorite:
			if(mApp.mUserInfo==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivityForResult(intent,R.id.menu_item_favorite);
			}else{
				mActionBarActivity.startActivity(FavoriteWrapperActivity.class);
			}
			break;
		case R.id.menu_item_order:
			if(mApp.mUserInfo==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivityForResult(intent,R.id.menu_item_order);
			}else{
				 // Unlike the other rows, this one builds its intent through the target's
				 // getIntent factory, passes false, and starts it from mContext.
				 mContext.startActivity(OrderOfReceiveListNewActivity.getIntent(mContext, false));
			}
			break;
		case R.id.menu_item_apply:
			if(mApp.mUserInfo==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivityForResult(intent,R.id.menu_item_apply);
			}else{
				 mActionBarActivity.startActivity(MentorApplyActivity.class);
			}
			break;
		case R.id.menu_item_setting:
			mActionBarActivity.startActivity(SettingActivity.class);
			break;
		case R.id.account_container:
			if(mApp.mUserInfo==null){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivityForResult(intent,R.id.account_container);
			}else{
				mActionBarActivity.startActivity(AccountInfoActivity.class);
			}
			break;
		default:
			return false;
		}
		
		return true;
	}
	

	/**
	 * Returns true only when it closed a visible menu. On false, the host is expected to run its
	 * normal back handling.
	 */
	public boolean onBackPressed() {
		boolean handled = false;
		if (mDrawer.isMenuVisible()) {
			mDrawer.closeMenu();
			handled = true;
		} 

		return handled;
	}
}
