/*
 * List adapter for discussion rows that also posts delete requests. The constructor sets square
 * and circular image options on the shared mImageWrapper, which DiscussListItem reads when loading
 * avatars. deleteParty and deleteFavorite queue a network task on the hosting GDActivity, so
 * mContext must be one.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;
import java.util.Map;

public class DiscussAdapter extends BaseListAdapter {
	public DiscussAdapter(Context context) {
        super(context);
         // Both option sets show busslogo while loading, for an empty URI and on failure, and
         // cache in memory and on disc. The second also draws the bitmap as a circle.
         DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo)
                .showImageOnFail(R.drawable.busslogo)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        DisplayImageOptions circleImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo)
                .showImageOnFail(R.drawable.busslogo)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new CircleBitmapDisplayer(context))
                .build();
        // Stored on the wrapper that newView hands to every row.
        mImageWrapper.mImageOptions = imageOptions;
        mImageWrapper.mCircleImageOptions = circleImageOptions;
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object type) {
    	DiscussListItem item = new DiscussListItem(context, mImageWrapper);
    	item.setAdapter(mImageWrapper);
        return item;
    }

    @Override
    public void onBind(final BaseListItem view,final Content content) {
        super.onBind(view, content);
    }
    
    /**
     * Queues task 988, whose runner sends deleteParty with the party's memberId and partyId. A
     * failure is printed and yields a null response object. Both delete methods use the same task
     * id, so the result handler sees 988 for either.
     */
    void deleteParty(final Party holder) {
        ((GDActivity)mContext).addTask(988, ((GDActivity)mContext).mNetworkManager.new NetRequireRunner(){
            @Override
            public Object onNetRequire(ResponseResult rr) {
                Object respData = null;
                RoadApp app = (RoadApp)RoadApp.getApplication();
                try {
                    Map<String,String> queryParam = new HashMap<String,String>();
                    queryParam.put("memberId", String.valueOf(holder.memberId));
                    queryParam.put("partyId", String.valueOf(holder.partyId));
                    respData = app.getWebServiceController("demo").commit("deleteParty", queryParam, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return respData;
            }
          });
    }
    
    /**
     * Same pattern as deleteParty, but sends cancelFavorite with memberId, infoId and infoType.
     * infoId and infoType are passed as they are, not through String.valueOf.
     */
    void deleteFavorite(final Favorite holder) {
        ((GDActivity)mContext).addTask(988, ((GDActivity)mContext).mNetworkManager.new NetRequireRunner(){
            @Override
            public Object onNetRequire(ResponseResult rr) {
                Object respData = null;
                RoadApp app = (RoadApp)RoadApp.getApplication();
                try {
                    Map<String,String> queryParam = new HashMap<String,String>();
                    queryParam.put("memberId", String.valueOf(holder.memberId));
                    queryParam.put("infoId", holder.infoId);
                    queryParam.put("infoType", holder.infoType);
                    respData = app.getWebServiceController("demo").commit("cancelFavorite", queryParam, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return respData;
            }
          });
    }
}
