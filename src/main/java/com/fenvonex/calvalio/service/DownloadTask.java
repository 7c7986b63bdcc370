/*
 * Holds the shared state of one download, its URL, files, fragment map, notification builder,
 * percent and stopped flag, used by the service, its handler and the fragment threads.
 */
package com.fenvonex.calvalio.service;

import android.app.Notification;
import android.widget.RemoteViews;

import java.io.File;

public class DownloadTask {

	public int notificationId = 0;
	public int percent = 0;
	public File apkFile = null;
	public File mapFile = null;
	public String url = "";
	public String mTitle = "";
	public RemoteViews views;
	public Notification.Builder builder;
	public Notification notification;
	public boolean stopped = false;
	DownloadMapInfo mMapInfo;

	public DownloadTask(int notificationId) {
		// The counter value 1 becomes id 101.
		this.notificationId = notificationId + 100;
	}
}
