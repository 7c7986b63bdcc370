package com.umeng.update;

/**
 * Stand-in for the Umeng update download callback.
 */
public interface UmengDownloadListener {

	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
