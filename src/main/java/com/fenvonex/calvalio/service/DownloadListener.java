package com.fenvonex.calvalio.service;

/**
 * Callbacks a download task makes for each worker thread on finish, error and progress.
 */
public interface DownloadListener {
	void onFinished(DownloadTask task, int threadIndex, int savedBytes);
	void onError(DownloadTask task, int threadIndex, int errorType);
	void onProgress(DownloadTask task, int threadIndex, int savedBytes);
}
