/*
 * Lists the chat conversations that hold at least one message, sorted by the time of their last
 * message, newest first. Each row shows the user name, the unread count when there is one, and the
 * last message's text and time. Every onResume and onNewIntent resets the title switch to state 0
 * and reloads the list. Flipping the switch asks the hosting MessageWrapperActivity to change
 * screens.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.fenvonex.calvalio.customer.wigdet.SwitchView;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Chat history of the message tab, hosted in MessageWrapperActivity: the conversations that hold
 * messages, newest first. A row opens the chat with that user; the title switch flips the wrapper
 * to the system messages.
 */
public class ChatAllHistoryActivity extends GDActivity implements SwitchView.OnSwichChangeListener,
		AdapterView.OnItemClickListener {

	private SwitchView mTitleView;
	private ListView mList;
	private ArrayAdapter<EMConversation> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.message_chat_history);
		// The title bar's switch offers "聊天" and "通知"; any change is reported to onChange.
		mTitleView = (SwitchView) getGDActionBar().setTitleView(new SwitchView(this));
		mTitleView.setTitle("聊天", "通知");
		mTitleView.setOnChangeListener(this);

		mAdapter = new ArrayAdapter<EMConversation>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				EMConversation conversation = getItem(position);
				EMMessage last = conversation.getLastMessage();
				String name = conversation.getUserName();
				// Unread messages are appended to the name. For example, a user with 3 unread
				// shows as "name (3)".
				if (conversation.getUnreadMsgCount() > 0) {
					name += " (" + conversation.getUnreadMsgCount() + ")";
				}
				((TextView) view.findViewById(android.R.id.text1)).setText(name);
				((TextView) view.findViewById(android.R.id.text2)).setText(textOf(last) + "  "
						+ DateUtils.getTimestampString(new Date(last.getMsgTime())));
				return view;
			}
		};
		mList = (ListView) findViewById(R.id.chat_history_list);
		mList.setEmptyView(findViewById(R.id.chat_history_empty));
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The switch is put back to state 0 each time this screen returns. The list is also
		// reloaded, to pick up messages and unread counts that changed meanwhile.
		mTitleView.setCurrentState(0);
		refresh();
	}

	/** Reloads the conversations that hold messages, the newest last message first. */
	void refresh() {
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped, so every kept conversation has a last message for
			// the sort and the row to read.
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// The times are compared rather than subtracted, so there is no long-to-int
				// overflow. The newer message sorts first: 2000 against 1000 gives -1.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		mAdapter.clear();
		for (EMConversation conversation : conversations) {
			mAdapter.add(conversation);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A null message or a non-text body gives "". ChatActivity uses this too.
	 */
	static String textOf(EMMessage message) {
		if (message != null && message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		}
		return "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = mAdapter.getItem(position);
		Intent intent = new Intent(this, ChatActivity.class);
		// Only the chat name is passed, so ChatActivity uses it as its title as well.
		intent.putExtra("userId", conversation.getUserName());
		startActivity(intent);
	}

	@Override
	public void onChange(View view, int selected) {
		// Only valid while hosted by MessageWrapperActivity.
		MessageWrapperActivity parentActivity = (MessageWrapperActivity) getParent();
		parentActivity.switchActivity();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Does the same reset and reload as onResume, for when the activity is reused with a new
		// intent.
		mTitleView.setCurrentState(0);
		refresh();
	}
}
