/*
 * Shows a contact list in one of three modes read from the "mode" extra: 0 behaves as the plain
 * list, 1 returns the tapped contact at once, and 2 allows several choices that the "确定" action
 * returns. Results go back through setResult under RESULT_ID and RESULT_NAME, and also RESULT_URL
 * in mode 2. A group listener, registered in onCreate and removed in onDestroy, closes the screen
 * when the group named by the "groupId" extra is left or destroyed.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupReomveListener;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ContactChooseListActivity extends ContactListActivity {

    ListView mListView;

    /**
     * The ids list is cast to ArrayList to be put as a Serializable extra, so callers must pass an
     * ArrayList or null.
     */
    public static Intent getIntent(Context context, int mode, int type, int memberId,
                                   List<Integer> ids, String groupId) {
        Intent intent = new Intent(context, ContactChooseListActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("type", type);
        intent.putExtra("memberId", memberId);
        intent.putExtra("memberIds", (ArrayList<Integer>) ids);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListView = mPullRefreshListView.getRefreshableView();

        groupId = getIntent().getStringExtra("groupId");

        mChooseMode = getIntent().getIntExtra("mode", 0);
        // The mode value is passed straight to setChoiceMode, where 0, 1 and 2 are the ListView
        // constants for no choice, single choice and multiple choice.
        mListView.setChoiceMode(mChooseMode);

        // Only multi-select mode needs an explicit commit action; single mode returns on tap.
        if (mChooseMode == 2) {
            addActionBarItem("确定", R.id.commit);
        }

        groupListener = new GroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupListener);
    }

    @Override
    protected void onDestroy() {
        if (groupListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        }
        super.onDestroy();
    }

    @Override
    protected synchronized void onListItemClick(final ListView l, final View v, final int position,
                                                final long id) {
        switch (mChooseMode) {
            case 0:
                super.onListItemClick(l, v, position, id);
                break;
            case 1: {
                // The row may hold a Contact or a Favorite; for a Favorite its member supplies the
                // id and nickname returned.
                Object cc = mAdapter.getItem((int) id);
                Contact c;
                if (cc instanceof Contact) {
                    c = (Contact) cc;
                } else {
                    c = ((Favorite) cc).member;
                }
                Intent result = new Intent();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ids.add(c.memberId);
                result.putIntegerArrayListExtra("RESULT_ID", ids);
                ArrayList<String> names = new ArrayList<String>();
                names.add(c.nickName);
                result.putStringArrayListExtra("RESULT_NAME", names);
                setResult(RESULT_OK, result);
                finish();
                break;
            }
            case 2:
                // In multi mode the ListView has already toggled the row's checked state, so this
                // only redraws the rows to show it.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean onEvent(final int id) {
        switch (id) {
            case R.id.commit:
                Intent result = new Intent();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    // Adapter index i is checked at list position i + 1; for example, the first
                    // contact counts as chosen when list position 1 is checked.
                    if (mListView.isItemChecked(i + 1)) {
                        // Unlike single mode, every checked item is cast straight to Contact here.
                        Contact m = (Contact) mAdapter.getItem(i);
                        ids.add(m.memberId);
                        names.add(m.nickName);
                        urls.add(m.logoUrl);
                    }
                }
                result.putIntegerArrayListExtra("RESULT_ID", ids);
                result.putStringArrayListExtra("RESULT_NAME", names);
                result.putStringArrayListExtra("RESULT_URL", urls);
                setResult(RESULT_OK, result);
                finish();
                break;
            default:
                // Ids other than commit go to the base list's handler.
                return super.onEvent(id);
        }
        return true;
    }

    private GroupListener groupListener;
    /**
     * Stays null or empty when no "groupId" extra was given, and then the group callbacks never
     * close the screen.
     */
    private String groupId;

    /**
     * Group callbacks can arrive off the main thread, so both post to the UI thread and finish
     * only when the event's group id equals this screen's groupId.
     */
    class GroupListener extends GroupReomveListener {

        @Override
        public void onUserRemoved(final String groupId, final String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(ContactChooseListActivity.this.groupId)
                            && ContactChooseListActivity.this.groupId.equals(groupId)) {
                        finish();
                    }
                }
            });

        }

        @Override
        public void onGroupDestroy(final String groupId, final String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(ContactChooseListActivity.this.groupId)
                            && ContactChooseListActivity.this.groupId.equals(groupId)) {
                        finish();
                    }
                }
            });
        }
    }
}
