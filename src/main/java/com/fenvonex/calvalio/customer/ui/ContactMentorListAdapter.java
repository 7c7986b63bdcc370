/*
 * Adapter that builds ContactMentorListItem rows. On each bind it also configures the row's delete
 * button. Only when the context is a ContactFavoriteListActivity does that button become an
 * unfavorite action. Clicking it queues a background cancelFavorite request and removes the row
 * from the list right away. Any exception thrown while the button is being set up is swallowed.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.Objects;

public class ContactMentorListAdapter extends ContactListAdapter {
    public ContactMentorListAdapter(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup view, Object content) {
        // Each row is a ContactMentorListItem whatever the content; the same image wrapper is also
        // passed through setAdapter.
        ContactMentorListItem listItemView = new ContactMentorListItem(context, mImageWrapper);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }

    @Override
    public void onBind(BaseListItem view, Content content) {
        view.bind(mContext, content);
        TextView subView = (TextView) view.findViewById(R.id.btn_delete);
        try {
            if (mContext instanceof ContactFavoriteListActivity) {
                subView.setVisibility(View.VISIBLE);
                subView.setText("取消收藏");
                // The listener reads the item from the tag when clicked, so it acts on whatever
                // this button was last bound to.
                subView.setTag(content);
                subView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Content content = (Content) v.getTag();
                        // Only Favorite items react to a click; other content types do nothing.
                        if (content instanceof Favorite) {
                            deleteFavorite((Favorite) content);
                            // The row is removed at once, without waiting for the server's
                            // response.
                            removeItem(content);
                        }
                    }

                });
            } else {
                subView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    @Override
    void deleteFavorite(final Favorite holder) {
        ((GDActivity) mContext).addTask(988, Objects.requireNonNull(((GDActivity) mContext).mNetworkManager).new NetRequireRunner() {

            @Override
            public Object onNetRequire(ResponseResult result) {
                Object content = null;
                RoadApp app = (RoadApp) RoadApp.getApplication();
                try {
                    HashMap<String, String> pairs = new HashMap<String, String>();
                    // The member id, info id and info type together identify the favorite to
                    // cancel.
                    pairs.put("memberId", String.valueOf(holder.memberId));
                    pairs.put("infoId", holder.infoId);
                    pairs.put("infoType", holder.infoType);
                    // If the call throws, the stack trace is printed and null is returned as the
                    // task result.
                    content = app.getWebServiceController("demo").commit("cancelFavorite", pairs, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return content;
            }
        });
    }
}
