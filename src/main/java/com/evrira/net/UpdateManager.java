/*
 * Runs a self-update in two background steps. update() fetches manifest.xml from the server prefix
 * plus the package name, reads its url, version and size elements, and compares the version with
 * the installed versionName. When they differ it shows the dialog from onCreateDownloadDialog;
 * otherwise the listener gets UPDATE_NEEDLESS. downloadAPK streams the package to update.apk,
 * shows percent progress, and keeps the file only if its package name and signatures match this
 * app. It then launches the installer, reports UPDATE_SUCCEED and kills the app's processes;
 * setUpdateServer and setListener are read unchecked, so they belong before update().
 */
package com.evrira.net;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final boolean DEBUG = true;

	/**
	 * Result codes passed to Listener.onFinished: SUCCEED after the installer is launched, FAILED
	 * when the download or signature check fails, NEEDLESS when the versions match or no version
	 * was read.
	 */
	public static int UPDATE_SUCCEED = 0;
	public static int UPDATE_FAILED = 1;
	public static int UPDATE_CANCELED = 2;
	public static int UPDATE_NEEDLESS = 3;

	// Context对象
	protected Context mContext;
	protected Listener mListener;
	/**
	 * Taken from the manifest's url element or, failing that, built from the version when the
	 * version element is read.
	 */
	protected String mApkUrl;
	/**
	 * Manifest version string; stays null when the manifest could not be fetched or parsed, which
	 * makes diffVersion report no update.
	 */
	protected String mVersion;
	protected String mCurrentVersion;
	/**
	 * Expected download size in bytes: first the manifest size times 1024, then replaced by the
	 * server's Content-Length when one is reported.
	 */
	protected long mSize;

	private ProgressDialog mProgressDialog;
	private AlertDialog downloadDialog;

	private ActivityManager activityMan;
	private List<ActivityManager.RunningAppProcessInfo> process;

	/**
	 * Prefix joined to the package name with no separator added, so it needs its own trailing
	 * slash to form prefix + package + /manifest.xml.
	 */
	private String SERVLET_PATH = null;

	public interface Listener {
		void onFinished(int result);
	}

	public UpdateManager(Context context) {
		this.mApkUrl = null;
		this.mContext = context;
	}

	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	public void update() {
		checkNewVersion();
	}

	/**
	 *
	 * @Title: checkNewVersion
	 * @Description: 判断强制更新的版本号
	 */
	private void checkNewVersion() {
		if (DEBUG) Log.v(TAG, "checkNewVersion");
		CheckVersionTask version = new CheckVersionTask();
		// The task parses on a worker thread and acts on the result in onPostExecute on the UI
		// thread.
		version.execute(SERVLET_PATH + mContext.getPackageName() + "/manifest.xml");
	}

	/**
	 *
	 * @Title: diffVersion
	 * @Description: 比较版本号
	 * @return isDiffVersion 等于true则与当前版本不同，false则相同或未获取到新版本号
	 */
	private boolean diffVersion(String newVersion) {
		// Any inequality counts as new, so a server version lower than the installed one also
		// triggers the download dialog.
		boolean isDiffVersion = false;
		if (newVersion != null) {
			PackageInfo pinfo = null;
			try {
				pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mCurrentVersion = pinfo.versionName;
			isDiffVersion = (!newVersion.equals(mCurrentVersion));
		}
		return isDiffVersion;
	}

	/**
	 *
	 * @Title: isSignedLikeCurrentApp
	 * @Description: 检查下载的APK与当前应用的包名和签名是否一致
	 */
	private boolean isSignedLikeCurrentApp(File apk) {
		// Rejects archives that cannot be parsed, are unsigned, or carry another package name
		// before comparing signatures.
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (current.signatures == null || current.signatures.length == 0) return false;
			// Sets are compared, so signature order and repeats do not matter, only that both apps
			// hold the same certificates.
			return new HashSet<Signature>(Arrays.asList(current.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 *
	 * @Title: downloadAPK
	 * @Description: 下载APK
	 * @param path 路径
	 */
	public void downloadAPK(String path) {
		// The dialog is built before the task runs because DownloadTask.onPreExecute shows it at
		// once.
		mProgressDialog = new ProgressDialog(mContext);
		// 进度条显示确定的进度
		mProgressDialog.setIndeterminate(false);
		// 设置最大值为100，按百分比显示进度
		mProgressDialog.setMax(100);
		// 进度条样式为水平状态
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		DownloadTask download = new DownloadTask();
		download.execute(path);
	}

	/**
	 *
	 * @Description: 创建下载APK对话框，由子类实现
	 */
	public AlertDialog onCreateDownloadDialog() {
		// Hook for subclasses; the base throws, and showDownloadDialog catches and logs the
		// exception.
		throw new UnsupportedOperationException();
	};

	/**
	 *
	 * @Title: showDownloadDialog
	 * @Description: 显示下载APK对话框
	 */
	private void showDownloadDialog() {
		try {
			// If the hook throws, the exception is only logged and downloadDialog keeps its
			// earlier value.
			downloadDialog = onCreateDownloadDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		downloadDialog.show();
	}

	/**
	 *
	 * @Title: killProcess
	 * @Description: 杀死自己的程序
	 */
	private void killProcess() {
		// Kills every running process whose name equals this package name, including the calling
		// one; it runs after the installer intent has been sent.
		this.activityMan = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
		this.process = activityMan.getRunningAppProcesses();

		int i = process.size();
		int j = 0;

		while (j < i) {
			if (this.process.get(j).processName.equals(mContext.getPackageName())) {
				android.os.Process.killProcess(process.get(j).pid);
			}
			++j;
		}
	}

	/**
	 *
	 * @Title: installAPK
	 * @Description: 安装APK
	 * @param filename 安装文件路径
	 */
	private void installAPK(String filename) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type opens the system installer;
		// EXTRA_REPLACING marks it as an update of the installed app.
		i.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
		i.putExtra(Intent.EXTRA_REPLACING, true);
		mContext.startActivity(i);
		// The listener hears of success once the installer is started, before the install itself
		// completes.
		mListener.onFinished(UPDATE_SUCCEED);
		Cancel();
	}

	/**
	 *
	 * @Title: invokeAPK
	 * @Description: 启动指定的组件
	 */
	public void invokeAPK() {
		Intent i = new Intent();
		i.setComponent(new ComponentName("AppConfig.PKG", "AppConfig.CLS"));
		mContext.startActivity(i);
	}

	/**
	 *
	 * @Title: checkApp
	 * @Description: 检查能否打开本应用的详情页面
	 * @return true表示系统设置中存在应用详情页面，false表示不存在
	 */
	public boolean checkApp() {

		// Explicit intent for the settings app's details screen for this package.
		Intent intents = new Intent(Intent.ACTION_VIEW);
		intents.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		intents.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());

		List<ResolveInfo> activities = this.mContext.getPackageManager().queryIntentActivities(intents, 0);

		boolean flag = false;
		// True when at least one activity resolves the intent.
		if (activities.size() > 0) flag = true;
		return flag;
	}

	public void Cancel() {
		// Only sets the interrupt flag of whichever thread calls it; from installAPK that is the
		// thread running onPostExecute.
		Thread.currentThread().interrupt();
	}

	/**
	 *
	 * @Title: setUpdateServer
	 * @Description: 设置服务器路径
	 * @param path
	 */
	public void setUpdateServer(String path) {
		this.SERVLET_PATH = path;
	}

	/**
	 *
	 * @ClassName: CheckVersionTask
	 * @Description: 检查版本号更新，在异步中
	 */
	private class CheckVersionTask extends AsyncTask<String, Integer, String> {

		/**
		 * Every listed exception is logged and falls through, so the result comes from whatever
		 * mVersion holds; the boolean is passed as the string "true" or "false".
		 */
		protected String doInBackground(String... sUrl) {
			try {
				if (DEBUG) Log.v(TAG, "doInBackground");
				if (DEBUG) Log.v(TAG, "Check update version on:" + sUrl[0]);
				HttpURLConnection conn = (HttpURLConnection) new URL(sUrl[0]).openConnection();
				// Only the connect timeout is bounded, at three seconds; reading has no timeout
				// set here.
				conn.setConnectTimeout(3000);
				InputStream is = new BufferedInputStream(conn.getInputStream());

				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				spf.setValidating(false);
				try {
					// Turns off external general and parameter entities so the manifest cannot
					// pull in outside content; a parser lacking these features keeps its defaults.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// 解析器不支持这些特性时保持默认设置
				}
				SAXParser sp = spf.newSAXParser();
				sp.parse(is, new DefaultHandler() {

					// 已结束的元素数
					private int step;
					// Local name of the last started element; it is not reset on endElement, so
					// text after a closing tag is matched to it, though whitespace-only text is
					// skipped.
					private String cur = "";

					// 文档开始时重置计数
					public void startDocument() throws SAXException {
						step = 0;
					}

					public void startElement(String namespaceURI, String localName, String qNmae, Attributes attr) throws SAXException {
						cur = localName;
					}

					// SAX may deliver one element's text in several chunks; each chunk is trimmed
					// separately and the last non-empty one wins.
					public void characters(char[] ch, int start, int length) throws SAXException {
						String contents = new String(ch, start, length).trim();
						if (contents != null && !contents.equals("")) {
							if (cur.equals("url")) {
								mApkUrl = contents;
							} else if (cur.equals("version")) {
								mVersion = contents;
								// Fallback URL when no url was read before version, e.g. version
								// 1.2 gives prefix + package + /release-1.2.apk; a url element
								// appearing later overwrites it.
								if (mApkUrl == null || mApkUrl.trim().equals("")) mApkUrl = SERVLET_PATH + mContext.getPackageName() + "/release-" + mVersion
										+ ".apk";
							} else if (cur.equals("size")) {
								// Size is given in kilobytes: 250 becomes 256000 bytes.
								mSize = Long.parseLong(contents) * 1024;
							}

						}
					}

					public void endElement(String uri, String localName, String name) throws SAXException {
						step++;
					}

					public void endDocument() throws SAXException {
						super.endDocument();
					}
				});

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return diffVersion(mVersion) ? "true" : "false";
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Compares the string made by doInBackground.
			if (result.equals("true")) {
				showDownloadDialog();
			} else {
				mListener.onFinished(UPDATE_NEEDLESS);
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

	}

	/**
	 *
	 * @ClassName: DownloadTask
	 * @Description: 下载APK管理
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input;
			OutputStream output;
			File outputFile;
			try {
				// The file ends up at update.apk in external storage; any failure, including a
				// signature mismatch, returns null.
				URL url = new URL(sUrl[0]);
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.connect();
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();
				// -1 means the server sent no length, so the manifest size is kept for progress.
				if (fileLength >= 0) mSize = fileLength;
				// download the file
				input = new BufferedInputStream(url.openStream());

				// Fixed name, so each download overwrites the previous one.
				outputFile = new File(Environment.getExternalStorageDirectory(), "update.apk");
				output = new FileOutputStream(outputFile);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					if (mSize > 0) publishProgress((int) (total * 100 / mSize));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				// Checked after the streams are closed so the package manager reads the complete
				// file; a mismatching file is deleted.
				if (!isSignedLikeCurrentApp(outputFile)) {
					Log.w(TAG, "Downloaded package does not match the installed application");
					outputFile.delete();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return outputFile.getAbsolutePath();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before downloading, replacing the download prompt with the
			// progress dialog.
			downloadDialog.dismiss();
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			if (result == null) {
				mListener.onFinished(UPDATE_FAILED);
			} else {
				installAPK(result);
				// Killing follows the installer launch so the intent is already sent.
				killProcess();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mProgressDialog.setProgress(progress[0]);
		}

	}
}
