package com.umeng.update;

/**
 * Stand-in for the Umeng update check callback. Status 0 means an update is available, 1 none.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
