/*
 * Shows one party with its discussion and its praise list, and lets a logged-in member praise the
 * party or comment on it. onCreate takes the party id from the "partyId" extra and loads the
 * party. Without the extra it shows the Party left in the Session under "party" and uses that
 * party's id; with neither it finishes. Both paths then load the discussion and praise lists, each
 * a single page of up to 50 entries filtered by infoParams. Praise and comment go through commit,
 * their success reloads the matching list, and onNetFinished routes every reply by task id.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravobex.studio.util.Session;
import com.evrira.net.IDataParser;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * A party's details: the party, who praised it and its discussion, with praise and comment.
 * Opened with a Party (put in the Session under "party", as ProcessAllListActivity does) or with
 * a party id (extra "partyId"), which is then loaded from the server.
 */
public class ProcessDetailsActivity extends GDActivity {
	/**
	 * Extra key read in onCreate; a non-empty value takes precedence over any party in the
	 * Session.
	 */
	public static final String EXTRA_PARTY_ID = "partyId";
	/** infoType of a party in praise and review requests. */
	static final String INFO_TYPE_PARTY = "3";

	private static final int NET_REQ_DETAIL = 1;
	private static final int NET_REQ_DISCUSS = 2;
	private static final int NET_REQ_PRAISE_LIST = 3;
	private static final int NET_REQ_PRAISE = 4;
	private static final int NET_REQ_COMMENT = 5;
	/**
	 * The discussion and praise lists are each fetched as one page of this many entries from
	 * offset 0; entries beyond that are not requested.
	 */
	private static final int LIST_SIZE = 50;

	/** Keeps the reply body: praise and comment replies carry no data the screen reads. */
	private static final IDataParser BODY_PARSER = new IDataParser() {
		@Override
		public Object parse(String strHashCode, JsonNode node) {
			return node;
		}
	};

	/**
	 * Null until a party is shown; it is set from the Session in onCreate or from the detail
	 * reply.
	 */
	private Party mParty;
	/**
	 * The id used by every request; it comes from the extra, or from the Session party when the
	 * extra is empty.
	 */
	private String mPartyId;
	private DiscussAdapter mDiscussAdapter;
	private PraiseListAdapter mPraiseAdapter;
	private EditText mCommentInput;

	/**
	 * A null party starts nothing. The Party travels through the Session rather than the intent,
	 * and onCreate reads it back only when no partyId extra is present.
	 */
	public static void startDetailActivity(Context from, Party party) {
		if (party != null) {
			Session.getSession().put("party", party);
			from.startActivity(new Intent(from, ProcessDetailsActivity.class));
		}
	}

	public static void startDetailActivity(Context from, String partyId) {
		Intent intent = new Intent(from, ProcessDetailsActivity.class);
		intent.putExtra(EXTRA_PARTY_ID, partyId);
		from.startActivity(intent);
	}

	public static void startDetailActivity(Context from, int partyId) {
		startDetailActivity(from, String.valueOf(partyId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_process_details);
		setTitle("聚会详情");

		mDiscussAdapter = new DiscussAdapter(this);
		((ListView) findViewById(R.id.process_discuss_list)).setAdapter(mDiscussAdapter);
		mPraiseAdapter = new PraiseListAdapter(this, this);
		((ListView) findViewById(R.id.process_praise_list)).setAdapter(mPraiseAdapter);
		mCommentInput = (EditText) findViewById(R.id.process_comment_input);
		findViewById(R.id.process_praise).setOnClickListener(this);
		findViewById(R.id.process_comment_send).setOnClickListener(this);
		findViewById(R.id.process_nickname).setOnClickListener(this);

		mPartyId = getIntent().getStringExtra(EXTRA_PARTY_ID);
		if (TextUtils.isEmpty(mPartyId)) {
			mParty = (Party) Session.getSession().get("party");
			if (mParty == null) {
				// Returning here also skips the list loads below, which need a party id.
				finish();
				return;
			}
			mPartyId = mParty.partyId;
			showParty();
		} else {
			loadDetail();
		}
		// Both lists are loaded on either path; they depend only on mPartyId, not on the detail
		// reply.
		loadDiscuss();
		loadPraise();
	}

	private void showParty() {
		((TextView) findViewById(R.id.process_title)).setText(mParty.title);
		((TextView) findViewById(R.id.process_nickname)).setText(mParty.nickname);
		((TextView) findViewById(R.id.process_time)).setText(mParty.startTime);
		((TextView) findViewById(R.id.process_address)).setText(mParty.address);
		((TextView) findViewById(R.id.process_content)).setText(mParty.content);
		((TextView) findViewById(R.id.process_join_num)).setText(mParty.joinNum + "人参加");
	}

	private HashMap<String, String> infoParams() {
		// A fresh map is built on each call, so commit can add memberId and content without
		// touching the list requests.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("infoId", mPartyId);
		params.put("infoType", INFO_TYPE_PARTY);
		return params;
	}

	void loadDetail() {
		addTask(NET_REQ_DETAIL, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("partyId", mPartyId);
					return mApp.getWebServiceController("demo").getContent(Party.class.getSimpleName(), -1, params, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	void loadDiscuss() {
		addTask(NET_REQ_DISCUSS, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					return mApp.getWebServiceController("demo").listContents("process_discuss", 0, LIST_SIZE, infoParams(), false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	void loadPraise() {
		addTask(NET_REQ_PRAISE_LIST, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					return mApp.getWebServiceController("demo").listContents("praise", 0, LIST_SIZE, infoParams(), false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/** Praise ("Praiset") or comment ("commit") on the party as the logged-in member. */
	void commit(final int taskId, final String action, final String content) {
		addTask(taskId, mNetworkManager.new NetRequireRunner() {
			@Override
			public Object onNetRequire(ResponseResult result) {
				try {
					HashMap<String, String> params = infoParams();
					// memberId is read when the task runs; onEvent queues this task only after
					// confirmLogin returns true.
					params.put("memberId", String.valueOf(mApp.mUserInfo.memberId));
					// Praise passes null, so it sends no content.
					if (content != null) {
						params.put("content", content);
					}
					return mApp.getWebServiceController("demo").commit(action, params, false, BODY_PARSER);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.id.process_praise:
			if (confirmLogin(id)) {
				commit(NET_REQ_PRAISE, "Praiset", null);
			}
			return true;
		case R.id.process_comment_send:
			// The text is trimmed first, so a comment of only spaces is refused with a prompt and
			// nothing is sent.
			String text = mCommentInput.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				showToast("请输入评论内容");
			} else if (confirmLogin(id)) {
				commit(NET_REQ_COMMENT, "commit", text);
			}
			return true;
		case R.id.process_nickname:
			// mParty is still null while a party opened by id is loading, so taps on the name are
			// ignored until then.
			if (mParty != null) {
				ContactDetailsActivity.startDetailActivity(this, mParty.memberId, mParty.nickname, false, 0, "");
			}
			return true;
		default:
			return super.onEvent(id);
		}
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		switch (taskId) {
		case NET_REQ_DETAIL:
			if (result.code == 0 && result.mContent instanceof Party) {
				mParty = (Party) result.mContent;
				showParty();
			} else {
				showToast(result.msg);
			}
			break;
		case NET_REQ_DISCUSS:
			if (result.code == 0 && result.mContent instanceof List) {
				// The reply replaces the list rather than adding to it; a failed list load keeps
				// the old entries and shows nothing.
				mDiscussAdapter.clear();
				mDiscussAdapter.addItem((List) result.mContent);
				mDiscussAdapter.notifyDataSetChanged();
			}
			break;
		case NET_REQ_PRAISE_LIST:
			if (result.code == 0 && result.mContent instanceof List) {
				mPraiseAdapter.clear();
				mPraiseAdapter.addItem((List) result.mContent);
				mPraiseAdapter.notifyDataSetChanged();
			}
			break;
		case NET_REQ_PRAISE:
			if (result.code == 0) {
				// A successful praise reloads the praise list; a successful comment clears the
				// input and reloads the discussion.
				showToast("已赞");
				loadPraise();
			} else {
				showToast(result.msg);
			}
			break;
		case NET_REQ_COMMENT:
			if (result.code == 0) {
				mCommentInput.setText("");
				loadDiscuss();
			} else {
				showToast(result.msg);
			}
			break;
		default:
			super.onNetFinished(taskId, subId, result);
			break;
		}
	}
}
