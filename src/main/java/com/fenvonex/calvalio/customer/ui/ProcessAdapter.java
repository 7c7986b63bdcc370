/*
 * List adapter for party rows, including favorites that wrap a party. The constructor installs two
 * image option sets on the shared wrapper, a plain one and a circle-cropped one, and each falls
 * back to busslogo. newView creates a ProcessListItem over that wrapper, and onBind hands the
 * content to it. deleteParty and deleteFavorite queue network tasks on the hosting GDActivity that
 * send the record's ids through the web service controller's commit.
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

public class ProcessAdapter extends BaseListAdapter{
    public ProcessAdapter(Context context) {
        super(context);
        // Plain options: busslogo for stub, empty URI and failure, with images cached in memory
        // and on disk.
        this.mImageWrapper.mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo)
                .showImageOnFail(R.drawable.busslogo)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // Same fallbacks and caching, but drawn through CircleBitmapDisplayer for round images.
        this.mImageWrapper.mCircleImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.busslogo)
                .showImageForEmptyUri(R.drawable.busslogo)
                .showImageOnFail(R.drawable.busslogo)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new  CircleBitmapDisplayer(context))
                .build();
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent,Object content) {
        // The item is built with the adapter's mContext, not the context argument passed in.
        return new ProcessListItem(mContext, mImageWrapper);
    }

    @Override
    public void onBind(BaseListItem view, Content content) {
        BaseListItem itemView = view;
        Party party = null;
        itemView.bind(mContext, content);
        if(content instanceof Party){
            party =  (Party)content;
        }
        if(content instanceof Favorite){
            party=  ((Favorite)content).party;
        }
    }
    /**
     * Needs mContext to be a GDActivity. Sends memberId and partyId, both converted with
     * String.valueOf, to "deleteParty". Exceptions are printed and the runner returns null. Shares
     * task id 988 with deleteFavorite.
     */
    void deleteParty(Party holder) {
        ((GDActivity)mContext).addTask(988, ((GDActivity)mContext).mNetworkManager.new NetRequireRunner() {
            public Object onNetRequire(ResponseResult resut) {
                Object result = null;
                RoadApp app = (RoadApp)RoadApp.getApplication();

                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("memberId", String.valueOf(holder.memberId));
                    params.put("partyId", String.valueOf(holder.partyId));
                    result = app.getWebServiceController("demo").commit( "deleteParty", params, false, null);
                } catch(Exception e ) { e.printStackTrace();
                }

                return result;
            }
        });
    }
    /**
     * Queues task 988 to send memberId, infoId and infoType to "cancelFavorite". infoId and
     * infoType go in as stored, memberId through String.valueOf, and a failure prints its trace
     * and returns null.
     */
    void deleteFavorite(Favorite holder) {
        ((GDActivity)mContext).addTask(988, ((GDActivity)mContext).mNetworkManager.new NetRequireRunner() {
            public Object onNetRequire(ResponseResult resut) {
                Object result = null;
                RoadApp app = (RoadApp)RoadApp.getApplication();

                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("memberId", String.valueOf(holder.memberId));
                    params.put("infoId", holder.infoId);
                    params.put("infoType", holder.infoType);
                    result = app.getWebServiceController("demo").commit( "cancelFavorite", params, false, null);
                } catch(Exception e ) { e.printStackTrace();
                }

                return result;
            }
        });
    }
}
