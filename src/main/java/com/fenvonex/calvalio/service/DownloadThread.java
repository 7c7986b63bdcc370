/*
 * Downloads one fragment of a file with an HTTP Range request and writes it into the shared
 * preallocated file at the fragment's offset. The byte count starts from the fragment's saved
 * total in the task's map, so every progress, finish or error report to the listener carries the
 * fragment's cumulative bytes across resumes. A response other than 206, or any exception, ends
 * the thread with an error report, and the finally block closes the stream, file and connection.
 */
package com.fenvonex.calvalio.service;

import android.util.Log;

import com.fenvonex.calvalio.customer.config.ModuleConfig;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadThread extends Thread {

	private DownloadTask mDownloadTask;
	private int startPosition;
	private int endPosition;
	private int threadNum;
	private DownloadListener listener;

	private static final String TAG = "Download";

	public DownloadThread(DownloadTask task, int startPosition, int endPosition, int threadNum,
			DownloadListener listener) {
		this.mDownloadTask = task;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.threadNum = threadNum;
		this.listener = listener;
	}

	@Override
	public void run() {
		int downLoadedBytes = mDownloadTask.mMapInfo.mMapInfo.get(threadNum).mSavedBytes;
		RandomAccessFile raf = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			raf = new RandomAccessFile(mDownloadTask.apkFile, "rwd");
			// Seeking first places this fragment's bytes at its own offset, while other threads
			// write other ranges of the same file through their own handles.
			raf.seek(startPosition);
			URL url = new URL(mDownloadTask.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			// A server that ignores Range answers 200 with the whole file, which would then be
			// written at this offset, so anything but 206 is treated as an error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("Unexpected response code " + conn.getResponseCode());
			}
			is = conn.getInputStream();
			byte[] buff = new byte[1024];
			int length = 0;

			while ((length = is.read(buff)) != -1) {
				raf.write(buff, 0, length);
				downLoadedBytes += length;
				if (listener != null)
					listener.onProgress(mDownloadTask, threadNum, downLoadedBytes);
			}
			is.close();
			raf.close();
			if (listener != null)
				listener.onFinished(mDownloadTask, threadNum, downLoadedBytes);
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, threadNum + "号下载完成");
			}

		} catch (ProtocolException e) {
			if (listener != null)
				listener.onError(mDownloadTask, threadNum, downLoadedBytes);
		} catch (Exception e) {
			if (listener != null)
				listener.onError(mDownloadTask, threadNum, downLoadedBytes);
			if (ModuleConfig.getInstance().isDebuggable()){
				e.printStackTrace();
			}
		} finally {
			closeQuietly(is);
			closeQuietly(raf);
			if (conn != null)
				conn.disconnect();
		}

	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
