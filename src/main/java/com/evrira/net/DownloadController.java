/*
 * Tracks downloads handed to the system DownloadManager and logs their progress. getInstance
 * builds one shared instance, which registers a content observer on the downloads provider and a
 * receiver for completion broadcasts. Both listeners call queryDownloadStatus, which re-queries
 * every id that process has enqueued and logs the title, byte counts and status. Calls go in the
 * order getInstance, then process, then onDestroy, which unregisters both listeners and clears the
 * instance. The id list is shared by callers of process and by the listener callbacks, and both
 * sides take this object's lock to use it.
 */
package com.evrira.net;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class DownloadController {
	
	public static final String CMD_DOWNLOAD = "download";
	
	public	static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	/**
	 * The single live instance; null before the first getInstance and again after onDestroy.
	 */
	private	static DownloadController mInstance = null;
	
	private	DownloadManager mDownloadManager;
	private DownloadChangeObserver mDownloadObserver;
	/**
	 * Ids returned by enqueue, in the order they were added; process appends to it and
	 * queryDownloadStatus reads it, both under this object's lock.
	 */
	private ArrayList<Long> mDownloadIds = new ArrayList<Long>();
	/**
	 * The listeners are registered through this context, so onDestroy must unregister them through
	 * the same one.
	 */
	private	Context	mContext = null;
	
	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		/*
		 * 当所监听的Uri发生改变时，就会回调此方法
		 * 
		 * @see android.database.ContentObserver#onChange(boolean)
		 */
		@Override
		public void onChange(boolean selfChange) {
			// Any change under the downloads URI, including its descendants, triggers a full
			// re-query of all tracked ids.
			queryDownloadStatus();
		}
	}
	
	private DownloadController(Context	context) {
		mContext = context;
	}
	
	private	void	onCreate() {
		mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);  
  
		// Built with no Handler, so change callbacks are not posted to a looper and may arrive on
		// another thread; queryDownloadStatus takes the instance lock before it reads the id list.
		mDownloadObserver = new DownloadChangeObserver(null);  
		// notifyForDescendants is true, so changes to single-download rows below my_downloads are
		// reported as well.
		mContext.getContentResolver()
				.registerContentObserver(CONTENT_URI, true, mDownloadObserver);  
  
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);  
		mContext.registerReceiver(mBroadcastReceiver, intentFilter); 
	}
	
	/**
	 * Must be called once per instance: a second call makes unregisterReceiver throw
	 * IllegalArgumentException for a receiver that is no longer registered.
	 */
	public	void	onDestroy() {
		// Clearing the instance means a later getInstance creates a new controller with an empty
		// id list and registers its listeners again.
		mInstance = null;
		mContext.unregisterReceiver(mBroadcastReceiver);  
		mContext.getContentResolver()
				.unregisterContentObserver(mDownloadObserver);  
	}
	
	/**
	 * The context is only used on first creation; later calls return the existing instance,
	 * whatever context they pass.
	 */
	public	static DownloadController	getInstance(Context	context) {
		if (mInstance == null) {
			mInstance = new DownloadController(context);
			mInstance.onCreate();
		}
		return mInstance;
	}
	
	/* 
	 * 广播监听下载的各个状态 
	 */  
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			// Logs the completed id, or 0 when the extra is absent; the query that follows covers
			// all tracked ids, not only this one.
			Log.v("DownloadController", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0));  
			queryDownloadStatus();
		}  
  
	}; 
	  
    /**
     * Runs one query per tracked id, reusing the same Query object with a new id filter each time,
     * so the cost grows with every download ever enqueued on this instance.
     */
    private synchronized void queryDownloadStatus() {  
    	
    	DownloadManager.Query query = new DownloadManager.Query();  
    	
    	Iterator<Long>  iter = mDownloadIds.iterator();
    	while(iter.hasNext()){
    		Long downloadID = iter.next();
    		query.setFilterById(downloadID);
    		
        	Cursor c = mDownloadManager.query(query);
        	// A cursor with no rows, such as for an id DownloadManager no longer has, is skipped
        	// but still closed below.
        	if(c!=null && c.moveToFirst()) {  
        		
        		int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  
        		int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);  
        		int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);  
        		int fileSizeIdx =  c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);  
        		int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);  
        		String title = c.getString(titleIdx);  
        		int fileSize = c.getInt(fileSizeIdx);  
        		int bytesDL = c.getInt(bytesDLIdx);  
        		int reason = c.getInt(reasonIdx);  
          
        		StringBuilder sb = new StringBuilder();  
        		sb.append(title).append("\n");  
        		sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);  
          
        		Log.d("DownloadController", sb.toString());  
        		// With no breaks between them, PAUSED logs all three lines and PENDING logs both
        		// PENDING and RUNNING; status values not listed log nothing here.
        		switch(status) {  
        		case DownloadManager.STATUS_PAUSED:  
        			Log.v("DownloadController", "STATUS_PAUSED");
        		case DownloadManager.STATUS_PENDING:  
        			Log.v("DownloadController", "STATUS_PENDING");  
        		case DownloadManager.STATUS_RUNNING:  
        			Log.v("DownloadController", "STATUS_RUNNING");  
        			break;  
        		case DownloadManager.STATUS_SUCCESSFUL:  
        			Log.v("DownloadController", "下载完成");  
        			break;  
        		case DownloadManager.STATUS_FAILED:  
        			Log.v("DownloadController", "STATUS_FAILED");  
        			// A failed download is removed from DownloadManager, together with any file it
        			// had written.
        			mDownloadManager.remove(downloadID);  
        			break;  
        		}
        	}
        	if (c != null) {
        		c.close();
        	}
    	}
    }  
    
	/**
	 * Returns true only for the download command, in any letter case. param1 is parsed as the
	 * source URI and param2 is the file name inside the public Downloads directory. Any other
	 * command, including null, returns false and enqueues nothing.
	 */
	public	boolean	process(String command, String param1, String param2){
		boolean	fire = true;
		if (CMD_DOWNLOAD.equalsIgnoreCase(command)) {
			
			Uri uri = Uri.parse(param1);
			// Creates the Downloads directory if it is absent; the result is ignored because mkdir
			// also returns false when the directory already exists.
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
			
			DownloadManager.Request request = new DownloadManager.Request(uri)
					.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI)  
		            .setAllowedOverRoaming(true)
		            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, param2);  
			
			// enqueue returns the id at once; the transfer goes on in the system service and
			// reports back through the observer and receiver.
			long	downloadID = mDownloadManager.enqueue(request);
			synchronized (this) {
				mDownloadIds.add(downloadID);
			}
		} else																			//	not find command.
			fire = false;
		
		return	fire;
	}
}
