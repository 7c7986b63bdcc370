/*
 * Runs version checks, device registration and multi-part APK downloads inside a background
 * service, chosen by the "op" extra of each start intent. A version check result reaches
 * onNetFinished, which may show a system-level update dialog; accepting it sends a new start
 * intent that ends in startDownload. Each download reads the content length, loads or creates a
 * fragment map, preallocates the file and starts one DownloadThread per fragment. Those threads
 * report through the synchronized listener methods, which post messages to updateHandler so
 * notifications, toasts and the installer launch run on the handler's thread. Tasks stopped by a
 * fragment error stay in mDownloadTasks and are restarted when connectivity returns.
 */
package com.fenvonex.calvalio.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Notification;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.Version;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.bravobex.studio.record.FileSDCardHandler;
import com.bravobex.studio.util.DeviceUtil;
import com.bravobex.studio.util.StringUtil;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDService;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class DownloadService extends GDService implements DownloadListener {

	// Task id under which the auto-login op is queued; onNetFinished has no case for it, so its
	// result reaches only the superclass.
	private static final int NET_REQ_REGISTER_DEVICE = 1003;
	protected static final String TAG = "Download";
	private NotificationManager nm;

	public static final int NET_REQ_CHECK_VERSION = 1000;
	public static final int NET_REQ_AUTO_LOGIN = 1001;
	public static final int NET_REQ_UPDATE_SOFTWARE = 1002;
	public static final int NET_REQ_CHECK_VERSION_TESTING = 1004;

	private WebServiceController mWebService;
	// Tasks keyed by URL; download adds an entry once its storage checks pass, and the handler
	// removes it on completion or on a failure before the fragments start, so a fragment failure
	// leaves it here for the connectivity receiver to resume.
	private HashMap<String, DownloadTask> mDownloadTasks = new HashMap<String, DownloadTask>();
	private BroadcastReceiver mNetworkStateChangerReceiver;
	// Incremented for each new task, and DownloadTask adds 100, so the first download uses
	// notification id 101 and the next 102.
	private static int NotifyId = 1;

	@Override
	public void onShowProgress(int reqCode) {

	}

	@Override
	public void onHideProgress(int reqCode) {

	}

	// Created when the service is constructed, so it handles messages on that thread's looper and
	// lets download threads hand UI work back to it; what is 1 for a percent change, 0 for a
	// complete file, -1 for a failed fragment and -2 for a failure before any fragment started.
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DownloadTask task = (DownloadTask) msg.obj;
			if (ModuleConfig.getInstance().isDebuggable()) {
				Log.d(TAG, "handleMessage: " + msg.what);
				Log.d(TAG, "TASK: " + task.notificationId + " URL:" + task.url + "per:" + task.percent);
			}
			switch (msg.what) {
			case 1:
				if (ModuleConfig.getInstance().isDebuggable()) {
					task.mMapInfo.Log();
				}
				task.builder.setProgress(100, task.percent, false);
				task.builder.setContentText("正在下载: " + task.percent + "%");
				nm.notify(task.notificationId, task.builder.build());

				break;
			case 0:
				if (ModuleConfig.getInstance().isDebuggable()) {
					task.mMapInfo.Log();
				}
				// Completion launches the installer, then drops the task so a later request for
				// the same URL starts fresh, and clears its progress notification.
				instanll(task.apkFile, DownloadService.this);
				mDownloadTasks.remove(task.url);
				nm.cancel(task.notificationId);
				break;
			// A failed fragment only logs here; the task stays mapped and marked stopped so the
			// connectivity receiver can resume it.
			case -1:
				if (ModuleConfig.getInstance().isDebuggable()) {
					task.mMapInfo.Log();
				}
				break;
			case -2:
				// No map yet when the storage check fails before the download starts.
				if (ModuleConfig.getInstance().isDebuggable() && task.mMapInfo != null) {
					task.mMapInfo.Log();
				}
				// Also reached when download throws before the fragments start, since that path
				// reports threadId -1 as well.
				Toast.makeText(DownloadService.this, "没有检测到SDCard", Toast.LENGTH_SHORT).show();
				mDownloadTasks.remove(task.url);
				nm.cancel(task.notificationId);
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();

		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mWebService = (WebServiceController) ((RoadApp) RoadApp.getApplication()).getWebServiceController("demo");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("android.net.conn.WIFI_STATE_CHANGED");

		mNetworkStateChangerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				final String action = intent.getAction();
				if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
					final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
							false);
					if (!noConnectivity) {
						// Resume every download that an error stopped once connectivity is back
						Iterator it = mDownloadTasks.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry pairs = (Map.Entry) it.next();
							if (ModuleConfig.getInstance().isDebuggable()) {
								Log.d(TAG, pairs.getKey() + " = " + pairs.getValue());
							}
							// Only stopped tasks restart, so a running task does not get a second
							// set of fragment threads from a connectivity event.
							if (((DownloadTask) pairs.getValue()).stopped)
								startDownloadService("微歌", getString(R.string.share_title), (String) pairs.getKey());
						}
					}
				}
			}
		};
		registerReceiver(mNetworkStateChangerReceiver, intentFilter);

	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A restarted service can receive a null intent, and an intent without extras carries no
		// op, so both fall straight through to the superclass.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// getInt returns 0 when "op" is missing, which matches no case.
		int op = bundle.getInt("op");
		switch (op) {
		case NET_REQ_CHECK_VERSION:
		case NET_REQ_CHECK_VERSION_TESTING:
			// The testing variant is queued under NET_REQ_CHECK_VERSION too, so onNetFinished
			// treats both alike; only the isTesting parameter differs.
			addTask(NET_REQ_CHECK_VERSION, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult errResult) {
					Object result = null;
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("versionCode", String.valueOf(DeviceUtil.getVersionCode(DownloadService.this)));
						params.put("imei", DeviceConfig.imei);
						params.put("source", String.valueOf(2));
						params.put("type", String.valueOf(1));
						if (NET_REQ_CHECK_VERSION_TESTING == op) {
							params.put("isTesting", "1");
						}
						// The parser maps the versionInfo node to a Version; any exception is
						// printed and leaves result null.
						result = RoadApp.getApplication().getWebServiceController("demo")
								.getContent("checkVersion", -1L, params, false, new IDataParser() {

									@Override
									public Object parse(String strType, JsonNode body) {
										JsonNode resultItem = body.path("versionInfo");
										ObjectMapper mapper = new ObjectMapper();
										Version version = mapper.convertValue(resultItem, Version.class);
										return version;
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
			});
			break;
		case NET_REQ_AUTO_LOGIN:
			addTask(NET_REQ_REGISTER_DEVICE, mNetworkManager.new NetRequireRunner() {
				@Override
				public Object onNetRequire(ResponseResult errResult) {
					return mWebService.registerDevice(DownloadService.this, new IDataParser() {
						public Object parse(String strType, JsonNode body) {
							return ResponseResult.ResultErrOk;
						}
					});
				}
			});
			break;
		case NET_REQ_UPDATE_SOFTWARE:
			String url = intent.getStringExtra("url");
			String name = intent.getStringExtra("name");
			startDownload(url, name);
			break;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		super.onNetFinished(taskId, subId, result);
		switch (taskId) {
		case NET_REQ_CHECK_VERSION:
			// Only code 0 counts as success, and the dialog appears only when the server's
			// versionCode is higher, e.g. 12 against an installed 11; a non-zero forceUpgrade
			// turns the cancel button into exit.
			if (result.code == 0) {
				Version version = (Version) result.mContent;
				int verCode = DeviceUtil.getVersionCode(DownloadService.this);
				if (version.versionCode > verCode) {

					showUpdateDialog(version.versionName, version.downLoadUrl, version.remark,
							version.forceUpgrade != 0);
				}
			}
			break;
		}
	}

	public void startDownload(String url, String name) {
		// Reusing the task found for this URL keeps its notification id, builder and fragment
		// state on resume; a new task takes the next notification id.
		DownloadTask task = mDownloadTasks.get(url);
		if (task == null) {
			task = new DownloadTask(NotifyId++);
			task.url = url.trim();
			task.mTitle = name;
			task.builder = builderNotify(name);
		}
		// Cleared here so a later fragment error can mark the task stopped again.
		task.stopped = false;
		nm.notify(task.notificationId, task.builder.build());
		final DownloadTask finalTask = task;
		Runnable downloadRunnable = new Runnable() {
			@Override
			public void run() {
				download(finalTask);
			}
		};
		// download does network I/O, so it runs on a new thread rather than the caller's.
		Thread thread = new Thread(downloadRunnable);
		thread.start();
	}

	private Notification.Builder builderNotify(String name) {
		Notification.Builder mBuilder = new Notification.Builder(this);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(name);
		mBuilder.setContentText("正在下载: 0%");
		mBuilder.setTicker(name + "正在下载");
		mBuilder.setAutoCancel(true);
		// Shows an empty bar until the first progress message sets the real value.
		mBuilder.setProgress(0, 0, false);
		return mBuilder;
	}

	private void download(DownloadTask task) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "download: ");
			Log.d(TAG, "TASK: " + task.notificationId + " URL:" + task.url + "per:" + task.percent);
		}
		final FileSDCardHandler fileHandler = FileSDCardHandler.getInstance();
		// Storage failures report threadId -1, which the handler turns into a toast and removal of
		// the task.
		if (!fileHandler.checkSDCardState()) {
			onError(task, -1, 0);
			return;
		}

		// Both paths are relative to the storage root; a URL ending in /app.apk gives
		// /calvalio/download/app.apk and /calvalio/download/.app.apk.map.
		String apkPath = "/calvalio/download/" + getFileName(task.url);
		String mapPath = "/calvalio/download/" + getDownloadMapFileName(task.url);
		if (!fileHandler.checkParentExsit(apkPath, true)) {
			onError(task, -1, 0);
			return;
		}
		mDownloadTasks.put(task.url, task);
		try {
			URL url = new URL(task.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);

			int length = conn.getContentLength();
			DownloadMapInfo info = new DownloadMapInfo();

			File map = new File(fileHandler.getRootPath() + mapPath);
			File apk = new File(fileHandler.getRootPath() + apkPath);

			// The task must hold the map and both files before any thread starts, because
			// DownloadThread and the listener methods read them from the task.
			task.mMapInfo = info;
			task.apkFile = apk;
			task.mapFile = map;

			// No saved fragment map: split into fresh fragments and preallocate the file
			if (!info.load(length, map)) {
				info.init(length, 10);
				apk.createNewFile();

				// Sizing the file up front lets each fragment thread seek to its own offset and
				// write independently.
				RandomAccessFile raf = new RandomAccessFile(apk, "rwd");
				raf.setLength(length);
				raf.close();
			}

			for (int i = 0; i < info.mMapInfo.size(); i++) {
				DownloadMapInfo.fragInfo finfo = info.mMapInfo.get(i);
				// Each fragment resumes after its saved bytes, e.g. a fragment starting at 1000
				// with 400 saved requests from 1400 to its end.
				int start = finfo.mStartPos + finfo.mSavedBytes;
				int end = finfo.mEndPos;
				if (ModuleConfig.getInstance().isDebuggable()) {
					Log.d(TAG, "start thread: " + i);
					Log.d(TAG, "start: " + start + " end:" + end);
				}
				DownloadThread dtd = new DownloadThread(task, start, end, i, this);
				dtd.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here, including the connection, is reported like a storage failure with
			// threadId -1.
			onError(task, -1, 0);
		}

	}

	// Returns the text after the last slash; with no slash lastIndexOf gives -1 and the whole
	// string comes back.
	public static String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		return pathandname.substring(start + 1);
	}

	// Same name with a leading dot and a .map suffix, e.g. app.apk becomes .app.apk.map.
	public static String getDownloadMapFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		String filename = pathandname.substring(start + 1);
		return "." + filename + ".map";
	}

	// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context;
	// the package-archive type routes the file to the package installer.
	private void instanll(File apkFileName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFileName), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void showUpdateDialog(String verName, final String url, String descrip, final boolean force) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// setCancelable(false) means only the buttons close the dialog; in force mode the negative
		// button kills the process rather than just dismissing it.
		dialog.setTitle("更新提示").setIcon(R.drawable.dialog_warning_ic).setCancelable(false)
				.setMessage("最新版本：v" + verName + "\n当前版本：v" + DeviceUtil.getVersionName(this) + "\n更新说明:" + descrip
						+ "\n是否更为最新版本?")
				.setNegativeButton(force ? "退出" : "取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (force) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
						dialog.cancel();
					}
				}).setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						startDownloadService("微歌", getString(R.string.share_title), url);
					}
				});
		AlertDialog alert = dialog.create();
		// A service has no activity window, so the dialog needs a system alert window type to be
		// shown at all.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}

	private void startDownloadService(String msg, String descrip, String url) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "startDownloadService: " + msg + " URL:" + url);
		}
		Intent download = new Intent(DownloadService.this, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("op", NET_REQ_UPDATE_SOFTWARE);
		download.putExtras(bundle);
		// The URL is passed through getValidUrl with the pay server, and the intent returns to
		// onStartCommand as NET_REQ_UPDATE_SOFTWARE.
		download.putExtra("url", StringUtil.getValidUrl(WebServiceController.getPayServer(), url));
		download.putExtra("name", msg);
		download.putExtra("descrip", descrip);
		startService(download);
		Toast.makeText(DownloadService.this, "开始下载...", Toast.LENGTH_LONG).show();
	}

	@Override
	public synchronized void onProgress(DownloadTask task, int threadId, int downloadedBytes) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "onProgress: TASK: " + task.notificationId + " " + task.percent + "%");
			Log.d(TAG, "thread: " + threadId + " bytes:" + downloadedBytes);
		}
		Message msg = new Message();
		msg.what = 1;
		msg.obj = task;
		if (threadId >= 0)
			task.mMapInfo.mMapInfo.get(threadId).mSavedBytes = downloadedBytes;
		int totalDownloadedByte = 0;
		for (int i = 0; i < task.mMapInfo.mMapInfo.size(); i++) {
			totalDownloadedByte += task.mMapInfo.mMapInfo.get(i).mSavedBytes;
		}
		// Multiplying in long keeps large files from overflowing, since 30,000,000 bytes times 100
		// exceeds the int range; 3,000,000 of 12,000,000 bytes gives 25.
		int percent = (int) (totalDownloadedByte * 100L / task.mMapInfo.mContentLength);
		// Posting only when the whole percent changes sends about one message per percent instead
		// of one per 1024-byte read.
		if (task.percent != percent) {
			task.percent = percent;
			updateHandler.sendMessage(msg);
		}
	}

	@Override
	public synchronized void onFinished(DownloadTask task, int threadId, int finishedBytes) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "onFinished: TASK: " + task.notificationId + " " + task.percent + "%");
			Log.d(TAG, "thread: " + threadId + "bytes:" + finishedBytes);
		}
		if (threadId >= 0)
			task.mMapInfo.mMapInfo.get(threadId).mSavedBytes = finishedBytes;

		int totalDownloadedByte = 0;
		for (int i = 0; i < task.mMapInfo.mMapInfo.size(); i++) {
			totalDownloadedByte += task.mMapInfo.mMapInfo.get(i).mSavedBytes;
		}
		// Every fragment calls this when it ends, but only the call whose sum reaches the full
		// length posts completion; the map file is then deleted so no saved map remains for this
		// URL.
		if (totalDownloadedByte == task.mMapInfo.mContentLength) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = task;
			updateHandler.sendMessage(msg);
			task.mapFile.delete();
		}
	}

	@Override
	public synchronized void onError(DownloadTask task, int threadId, int finishedBytes) {
		if (ModuleConfig.getInstance().isDebuggable()) {
			Log.d(TAG, "onError: TASK: " + task.notificationId + " " + task.percent + "%");
			Log.d(TAG, "thread: " + threadId + "bytes:" + finishedBytes);
		}
		Message msg = new Message();
		msg.obj = task;
		// A fragment error marks the task stopped and saves the map so its progress survives for a
		// resume; threadId -1 comes from download itself before any fragment ran.
		if (threadId != -1) {
			msg.what = -1;
			task.stopped = true;
			task.mMapInfo.save(task.mapFile);
		} else {
			msg.what = -2;
		}
		updateHandler.sendMessage(msg);
	}
}
