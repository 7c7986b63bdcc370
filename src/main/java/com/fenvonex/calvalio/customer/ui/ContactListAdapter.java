package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

/**
 * Rows of a contact list (Contact, or the member of a Favorite), one ContactListItem each. On the
 * favorites screen each row also gets a cancel-favorite button, which removes the row and sends
 * the cancel as task 988 of the hosting activity.
 */
public class ContactListAdapter extends BaseListAdapter {

	public ContactListAdapter(Context context, View.OnClickListener listener) {
		super(context);
	}

	@Override
	public BaseListItem newView(Context context, ViewGroup parent, Object content) {
		return new ContactListItem(context, mImageWrapper);
	}

	@Override
	public void onBind(BaseListItem view, Content content) {
		view.bind(mContext, content);
		TextView subView = (TextView) view.findViewById(R.id.btn_delete);
		if (subView == null) {
			return;
		}
		if (mContext instanceof ContactFavoriteListActivity) {
			subView.setVisibility(View.VISIBLE);
			subView.setText("取消收藏");
			subView.setTag(content);
			subView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Content content = (Content) v.getTag();
					if (content instanceof Favorite) {
						deleteFavorite((Favorite) content);
						removeItem(content);
					}
				}
			});
		} else {
			subView.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels the favorite on the server (task 988); the reply is not waited for.
	 */
	void deleteFavorite(final Favorite holder) {
		GDActivity activity = (GDActivity) mContext;
		activity.addTask(988, activity.mNetworkManager.new NetRequireRunner() {

			@Override
			public Object onNetRequire(ResponseResult result) {
				Object content = null;
				RoadApp app = (RoadApp) RoadApp.getApplication();
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("memberId", String.valueOf(holder.memberId));
					pairs.put("infoId", holder.infoId);
					pairs.put("infoType", holder.infoType);
					content = app.getWebServiceController("demo").commit("cancelFavorite", pairs, false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return content;
			}
		});
	}
}
