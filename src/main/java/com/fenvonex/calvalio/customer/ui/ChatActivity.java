package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * A chat with one user. Extras: "userId" the user's chat name, "nickname" shown as title (the
 * chat name when absent), "id" the member id. Shows the conversation's messages and sends what is
 * written.
 */
public class ChatActivity extends GDActivity {

	private String mUserId;
	private String mNickname;
	private EMConversation mConversation;
	private ArrayAdapter<String> mAdapter;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.message_chat);
		mUserId = getIntent().getStringExtra("userId");
		mNickname = getIntent().getStringExtra("nickname");
		if (TextUtils.isEmpty(mNickname)) {
			mNickname = mUserId;
		}
		setTitle(mNickname);

		mConversation = EMChatManager.getInstance().getConversation(mUserId == null ? "" : mUserId);
		mConversation.resetUnreadMsgCount();
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_list)).setAdapter(mAdapter);
		mInput = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(this);
		refresh();
	}

	/** One row a message: "我: text" for a sent one, "nickname: text" for a received one. */
	void refresh() {
		mAdapter.clear();
		for (EMMessage message : mConversation.getAllMessages()) {
			String who = message.direct == EMMessage.Direct.SEND ? "我" : mNickname;
			mAdapter.add(who + ": " + ChatAllHistoryActivity.textOf(message));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.id.chat_send:
			String text = mInput.getText().toString().trim();
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(mUserId)) {
				return true;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setReceipt(mUserId);
			message.addBody(new TextMessageBody(text));
			EMChatManager.getInstance().sendMessage(message);
			mInput.setText("");
			refresh();
			return true;
		default:
			return super.onEvent(id);
		}
	}
}
