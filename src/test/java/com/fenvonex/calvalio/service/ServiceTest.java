/*
 * Robolectric tests drive several parts of the app: the update check and APK download through
 * DownloadService, the handling of push broadcasts, the content provider, and the manifest's boot
 * receiver. One HTTP server from AppHarness serves the whole class. Tests that need a newer
 * version restart that server on a temporary copy of its data and set sNewerVersion, so the @After
 * hook puts the default server back before the next test. Most tests follow one path: trigger the
 * app, take the service Intent it asked for from the shadow Application, build and start
 * DownloadService by hand, then poll with AppHarness.idleUntil until a background result appears,
 * such as a log line, dialog, file or server row.
 */
package com.fenvonex.calvalio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;

import com.bravobex.studio.record.FileSDCardHandler;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.fenvonex.calvalio.customer.data.HotActivity;
import com.fenvonex.calvalio.customer.ui.MessageListActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReceiveListNewActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReserveListNewActivity;
import com.fenvonex.calvalio.customer.ui.WebViewActivity;
import com.fenvonex.calvalio.customer.utils.MediaPlayerUtils;
import com.fenvonex.calvalio.receiver.BootReceiver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.StubServer;

/** Update check and download, push messages, the content provider and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	/**
	 * push() and clientIdPushRegistersTheDevice set this action on each push Intent they
	 * broadcast.
	 */
	private static final String PUSH_ACTION = "com.igexin.sdk.action.calvalio";

	/**
	 * One server serves every test in the class; tests that replace it restore it in restoreServer
	 * rather than here.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	/**
	 * Set by serveNewerVersion before it restarts the server, so the next test gets the server
	 * back even when the current test fails after the switch.
	 */
	private static boolean sNewerVersion;

	/**
	 * Runs after every test and does nothing unless the test switched to newer-version data; the
	 * flag is cleared first, then the server is restarted after the data property has already been
	 * cleared.
	 */
	@After
	public void restoreServer() throws Exception {
		if (sNewerVersion) {
			sNewerVersion = false;
			AppHarness.stopServer();
			AppHarness.startServer();
		}
	}

	/**
	 * The application that tests broadcast through and whose shadow records started services and
	 * activities.
	 */
	private static Application app() {
		return (Application) RoadApp.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Starts the service the app asked for, as the host would. */
	private static ServiceController<DownloadService> runStartedService() {
		// Robolectric only records startService calls, and getNextStartedService pops the oldest,
		// so each call consumes one recorded Intent and a later call sees the next.
		Intent started = shadowOf(app()).getNextStartedService();
		assertNotNull(started);
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		// The recorded Intent is handed to the service so onStartCommand sees the extras the app
		// put in; create() must run before startCommand, as on a device.
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, started);
		c.create().startCommand(0, 1);
		return c;
	}

	/**
	 * Polls until the service has logged, under tag GDService, a line starting with "onNetFinished
	 * 1000", which marks the end of the version check request.
	 */
	private static void waitNetFinished() {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDService"))
					if (item.msg.startsWith("onNetFinished 1000"))
						return true;
				return false;
			}
		});
	}

	/** The stand-in server restarted on a copy of its data with version 1.1 (versionCode 2) added. */
	private static void serveNewerVersion(int force) throws Exception {
		ObjectMapper m = new ObjectMapper();
		// The default data is read as a tree so one more entry can be appended to its versions
		// array without touching the file itself.
		ObjectNode root = (ObjectNode) m.readTree(new File(StubServer.DEFAULT_DATA));
		// addObject appends a new empty object to the versions array and returns it for the fields
		// below to fill.
		ObjectNode v = ((ArrayNode) root.get("versions")).addObject();
		v.put("versionCode", 2);
		v.put("versionName", "1.1");
		v.put("downLoadUrl", "download/calvalio-1.1.apk");
		v.put("remark", "修复问题");
		// The forceUpgrade value picks the dialog offeredUpdate returns: 0 in the download test, 1
		// in the forced-exit test, whose negative button reads differently.
		v.put("forceUpgrade", force);
		// The modified copy goes to a temp file deleted when the JVM exits, so the default data
		// file is never changed.
		File data = File.createTempFile("data", ".json");
		data.deleteOnExit();
		m.writeValue(data, root);
		AppHarness.stopServer();
		// The flag is set before the new server starts, so restoreServer still restores the server
		// if startup throws.
		sNewerVersion = true;
		// The server is started with this property pointing at the copy; clearing it in finally
		// keeps later starts from inheriting that path.
		System.setProperty(StubServer.DATA_PROPERTY, data.getPath());
		try {
			AppHarness.startServer();
		} finally {
			System.clearProperty(StubServer.DATA_PROPERTY);
		}
	}

	/** The dialog that the version check shows for a newer version, forced (1) or not (0). */
	private static AlertDialog offeredUpdate(int force) throws Exception {
		// Order matters: the server must already offer the newer version before the app's check
		// runs.
		serveNewerVersion(force);
		((RoadApp) RoadApp.getApplication()).updateAppForTesting();
		// The check itself runs inside DownloadService, which the app asked the host to start.
		runStartedService();
		// The dialog appears only after the request finishes on another thread, so the looper is
		// idled until it exists.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
		// Mounted storage gives the download a place to write the APK; the removed case is covered
		// in downloadWithoutStorageSaysSoAndDropsItsNotification.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog dialog = offeredUpdate(0);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("最新版本：v1.1\n当前版本：v1.0\n更新说明:修复问题"));
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Accepting should show a toast and record a second DownloadService start, this time for
		// the file itself.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());

		Intent download = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.NET_REQ_UPDATE_SOFTWARE, download.getIntExtra("op", 0));
		// The expected URL is the server base plus the downLoadUrl added in serveNewerVersion.
		assertEquals("http://127.0.0.1:18080/pay/download/calvalio-1.1.apk", download.getStringExtra("url"));
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, download);
		// startId 2 because this is the second command in the test; the first notification is
		// already posted, at 0%, when startCommand returns.
		c.create().startCommand(0, 2);
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("微歌", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("正在下载: 0%", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		// Runs the main looper one message at a time, noting the progress the notification shows.
		List<Integer> progress = new ArrayList<Integer>();
		Intent install = null;
		String lastText = null;
		// The loop ends when the installer activity is started or after ten seconds; sleeping
		// while idle gives the download thread time to post more progress.
		long end = System.currentTimeMillis() + 10000;
		while (install == null && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				// Running one task at a time, rather than idle(), lets each intermediate progress
				// update be read before the next one replaces it.
				shadowOf(Looper.getMainLooper()).runOneTask();
				for (Notification n : shadowOf(notifications()).getAllNotifications()) {
					// Only notifications with a progress maximum of 100 are collected, so the
					// plain starting notice is left out.
					if (n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) != 100) {
						continue; // the starting notice, before the first progress report
					}
					int p = n.extras.getInt(Notification.EXTRA_PROGRESS);
					assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("正在下载: "));
					progress.add(p);
					lastText = n.extras.getString(Notification.EXTRA_TEXT);
				}
			}
			install = shadowOf(app()).getNextStartedActivity();
		}
		assertNotNull(install);
		assertFalse(progress.isEmpty());
		// Progress must never go backwards, must end at 100 with matching text, and the
		// notification must be gone once the install starts.
		for (int i = 1; i < progress.size(); i++)
			assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertEquals("正在下载: 100%", lastText);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("calvalio-1.1.apk", apk.getName());
		// The saved file must match, byte for byte, what the server sends for the download path.
		assertArrayEquals(StubServer.downloadBytes(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void refusingAForcedUpdateExitsTheApp() throws Exception {
		// With forceUpgrade 1 the negative button exits the app instead of cancelling.
		Button exit = offeredUpdate(1).getButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("退出", exit.getText().toString());
		exit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * A download whose server stalls is still running when the network comes back, and is not
	 * started again; one whose parts failed is.
	 */
	@Test
	public void networkBackResumesOnlyDownloadsThatFailed() throws Exception {
		// A private server lets the test control timing: requests under /stall block until release
		// is counted down, and any request carrying a Range header, a resumed part, gets a 500.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which base reads back below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				// Counting down asked tells the test that the stalled download has reached the
				// server and is therefore in progress.
				if (x.getRequestURI().getPath().startsWith("/stall")) {
					asked.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
					}
				}
				boolean part = x.getRequestHeaders().getFirst("Range") != null;
				// A plain request gets 200 with ten zero bytes; a ranged one gets 500 with no body
				// (length -1), so that part fails.
				x.sendResponseHeaders(part ? 500 : 200, part ? -1 : 10);
				x.getResponseBody().write(part ? new byte[0] : new byte[10]);
				x.close();
			}
		});
		// A cached pool lets the stalled handler block without holding up the requests for b.apk.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class).create();
			c.get().startDownload(base + "/stall/a.apk", "微歌");
			// Waits until a.apk is in flight before starting b.apk.
			asked.await(10, TimeUnit.SECONDS);
			c.get().startDownload(base + "/broken/b.apk", "微歌");
			// b.apk's ranged parts hit the 500 reply, so the test waits for its parts' map file to
			// be written.
			failed("b.apk");
			// Simulates the network coming back; the service should restart only the failed
			// download.
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			// Exactly one restart is expected, for b.apk; a.apk is still blocked in its request
			// and must not be started again.
			assertEquals(base + "/broken/b.apk", shadowOf(app()).getNextStartedService().getStringExtra("url"));
			assertNull(shadowOf(app()).getNextStartedService());
			release.countDown();
			// Releasing a.apk makes its ranged parts fail as well; waiting for its map lets that
			// work finish before the next test runs.
			failed("a.apk"); // its parts fail too, before the next test
		} finally {
			// Counted down again in finally so a failed assertion never leaves a handler thread
			// blocked; a second countDown on a zero latch does nothing.
			release.countDown();
			server.stop(0);
		}
	}

	/** Waits for the download of this file to save its parts' map, as it does when a part fails. */
	private static void failed(String file) {
		// The map is a hidden, dot-prefixed file next to the download under calvalio/download in
		// the storage root; for example, b.apk gives .b.apk.map.
		final File map = new File(FileSDCardHandler.getInstance().getRootPath() + "/calvalio/download/." + file + ".map");
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.exists();
			}
		});
	}

	/**
	 * With the default data the server offers no newer version, so once the request ends there
	 * must be no dialog, no notification and no second service start.
	 */
	@Test
	public void sameVersionOffersNothing() {
		((RoadApp) RoadApp.getApplication()).updateAppForTesting();
		runStartedService();
		// Waiting on the log line, rather than idling once, covers the request's round trip on
		// another thread.
		waitNetFinished();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void downloadWithoutStorageSaysSoAndDropsItsNotification() {
		// Storage is reported removed, so the service must give up with a toast and leave no
		// notification behind.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent download = new Intent(app(), DownloadService.class);
		download.putExtra("op", DownloadService.NET_REQ_UPDATE_SOFTWARE);
		download.putExtra("url", "http://127.0.0.1:18080/pay/download/calvalio-1.1.apk");
		download.putExtra("name", "微歌");
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		// The toast comes after the service's background work, hence the polling.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "没有检测到SDCard".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	/**
	 * Builds the push broadcast with an action extra and the payload as UTF-8 bytes, then idles
	 * the main looper so the receiver has run before the caller asserts.
	 */
	private static void push(String payload) throws Exception {
		Intent push = new Intent(PUSH_ACTION);
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		// A null payload leaves the key out entirely; the malformed-push test relies on this.
		if (payload != null)
			extras.putByteArray("payload", payload.getBytes("UTF-8"));
		push.putExtras(extras);
		app().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static android.media.SoundPool soundPool() throws Exception {
		// SoundManager keeps its SoundPool in a private field, read by reflection so the pool's
		// shadow can report which sounds played.
		Field f = SoundManager.class.getDeclaredField("pools");
		f.setAccessible(true);
		return (android.media.SoundPool) f.get(SoundManager.getInstance());
	}

	private static Intent opened(Notification n) {
		// The notification's PendingIntent shadow keeps the Intent it wraps; returning it shows
		// where a tap would go.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void orderPushNotifiesSoundsAndOpensTheOrderList() throws Exception {
		// The pool belongs to a singleton shared across tests, so earlier plays are cleared first.
		shadowOf(soundPool()).clearPlayed();
		push("{\"openType\":0,\"newsType\":196,\"title\":\"订单预约\",\"content\":\"您有一个新的预约\"}");
		// This openType 0 push is read at notification id 0, as are the openType 0 pushes in
		// pushTypesOpenTheirScreens; the openType 1 push there is read at id 1.
		Notification n = shadowOf(notifications()).getNotification(0);
		assertNotNull(n);
		assertEquals("订单预约", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您有一个新的预约", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.notify));
		// The vibrator shadow records the duration last requested, here 2000 ms.
		assertEquals(2000, shadowOf((android.os.Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());

		Intent intent = opened(n);
		assertEquals(OrderOfReserveListNewActivity.class.getName(), intent.getComponent().getClassName());
		// The tap starts an activity from outside any activity, which needs the new-task flag.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Starting the screen with the saved Intent checks that the Intent really opens it.
		OrderOfReserveListNewActivity screen = AppHarness.start(OrderOfReserveListNewActivity.class, intent);
		assertEquals("我的订单", screen.getTitle().toString());
	}

	@Test
	public void pushTypesOpenTheirScreens() throws Exception {
		// openType 1 carries a URL in typeValue, which the web screen receives as url together
		// with the title.
		push("{\"openType\":1,\"title\":\"活动\",\"content\":\"新活动\",\"typeValue\":\"http://127.0.0.1:18080/app/event\"}");
		Intent web = opened(shadowOf(notifications()).getNotification(1));
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("活动", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1:18080/app/event", web.getStringExtra("url"));
		WebViewActivity page = AppHarness.start(WebViewActivity.class, web);
		assertEquals("活动", page.getTitle().toString());

		push("{\"openType\":0,\"newsType\":197,\"title\":\"新消息\",\"content\":\"你好\"}");
		Intent list = opened(shadowOf(notifications()).getNotification(0));
		assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());

		// A service request opens the received orders and plays the order sound.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		push("{\"openType\":0,\"newsType\":192,\"title\":\"请求服务\",\"content\":\"新的服务请求\"}");
		Intent receive = opened(shadowOf(notifications()).getNotification(0));
		assertEquals(OrderOfReceiveListNewActivity.class.getName(), receive.getComponent().getClassName());
		// MediaPlayerUtils keeps its singleton and its player in private fields; the wait ends
		// once that player reports it is playing.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Field utils = MediaPlayerUtils.class.getDeclaredField("instance");
				Field player = MediaPlayerUtils.class.getDeclaredField("mediaPlayer");
				utils.setAccessible(true);
				player.setAccessible(true);
				return ((MediaPlayer) player.get(utils.get(null))).isPlaying();
			}
		});
	}

	@Test
	public void malformedPushShowsNoNotification() throws Exception {
		// A truncated JSON payload and a push with no payload must both be dropped without posting
		// anything.
		push("{\"openType\":0,\"newsType\":");
		push(null);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	/** A table of the stand-in server's store, or null while it has none. */
	@SuppressWarnings("unchecked")
	private static ArrayNode serverTable(String name) throws Exception {
		// AppHarness holds the running server in a private static field, and the server holds its
		// tables in a private map; both are read by reflection.
		Field server = AppHarness.class.getDeclaredField("sServer");
		server.setAccessible(true);
		Field tables = StubServer.class.getDeclaredField("mTables");
		tables.setAccessible(true);
		Object s = server.get(null);
		// The map is read while holding the server object's monitor, so the read is ordered with
		// any code that writes the map under that same monitor.
		synchronized (s) {
			return ((Map<String, ArrayNode>) tables.get(s)).get(name);
		}
	}

	@Test
	public void clientIdPushRegistersTheDevice() throws Exception {
		Intent push = new Intent(PUSH_ACTION);
		// This push carries a client id; the app should keep it in DeviceConfig.pushID and ask
		// DownloadService for an auto-login.
		push.putExtra("action", 10002);
		push.putExtra("clientid", "cid-12345");
		app().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cid-12345", DeviceConfig.pushID);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(DownloadService.NET_REQ_AUTO_LOGIN, started.getIntExtra("op", 0));
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		// The devices table exists only once the login request has stored a row, so its presence
		// marks completion.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return serverTable("devices") != null;
			}
		});
		JsonNode device = serverTable("devices").get(0);
		assertEquals("Android", device.path("OS").asText());
		// 1 is the running app's version code, below the 2 that serveNewerVersion adds.
		assertEquals("1", device.path("appVersionCode").asText());
	}

	@Test
	public void providerStoresAndAnswersRowsOfTheContentTypesTables() throws Exception {
		ContentResolver cr = app().getContentResolver();
		Uri table = HotActivity.Table.CONTENT_URI;
		String[] columns = HotActivity.Table.FULL_PROJECTION;
		// The helper makes each content type's table: a first query answers no rows.
		Cursor none = cr.query(FilterOfBusiness.Table.CONTENT_URI, null, null, null, null);
		assertEquals(0, none.getCount());
		none.close();

		HotActivity hot = new HotActivity();
		hot.mTip = "热卖";
		hot.mPrice = 88f;
		ContentValues values = new ContentValues();
		// putContent fills the values from the object's fields; the remote id is added separately.
		hot.putContent(values);
		values.put(HotActivity.Columns.REMOTE_ID, "h1");
		Uri row = cr.insert(table, values);
		// The first row in an empty table gets id 1, so the row URI is the table URI plus /1.
		assertEquals(table + "/1", row.toString());
		// The insert must notify observers of the changed URI.
		assertTrue(shadowOf(cr).getNotifiedUris().size() > 0);
		// The table URI answers a cursor.dir type, and a single row's URI a cursor.item type.
		assertEquals("vnd.android.cursor.dir/vnd.com.fenvonex.calvalio.customer.provider.HotActivity", cr.getType(table));
		assertEquals("vnd.android.cursor.item/vnd.com.fenvonex.calvalio.customer.provider.HotActivity", cr.getType(row));

		values.put(HotActivity.Columns.TIP, "新品");
		assertEquals(1, cr.update(row, values, null, null));
		// An update whose selection matches no row returns 0 rather than failing.
		assertEquals(0, cr.update(table, values, "remote_id=?", new String[] { "none" }));
		Cursor c = cr.query(row, columns, null, null, null);
		assertTrue(c.moveToFirst());
		HotActivity back = new HotActivity(c);
		c.close();
		assertEquals("新品", back.mTip);
		assertEquals(88f, back.mPrice, 0f);

		// After clearCache(null), a query of the whole table must count no rows.
		hot.clearCache(null);
		c = cr.query(table, columns, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void bootReceiverIsRegistered() throws Exception {
		// The receiver is looked up through the package manager, as the manifest declares it,
		// rather than constructed directly.
		List<ResolveInfo> found = app().getPackageManager().queryBroadcastReceivers(
				new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
		boolean boot = false;
		for (ResolveInfo r : found)
			boot |= BootReceiver.class.getName().equals(r.activityInfo.name);
		assertTrue(boot);
		String[] asked = app().getPackageManager().getPackageInfo(app().getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		// Without this permission the system does not deliver the boot broadcast to the receiver.
		assertTrue(java.util.Arrays.asList(asked).contains("android.permission.RECEIVE_BOOT_COMPLETED"));
	}
}
