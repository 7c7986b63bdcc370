package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.PersonBCActivity;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.wigdet.Item;

import greendroid.app.GDActivity;
import greendroid.app.GDListActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: log in, third-party login, register, settings, person center. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	/**
	 * Runs before every test, because each test starts its own screens.
	 */
	@Before
	public void host() throws Exception {
		AppHarness.hostEmbeddedActivities();
	}

	private static RoadApp app() {
		return (RoadApp) RoadApp.getApplication();
	}

	/**
	 * Polls until the latest toast has exactly this text. AppHarness.idleUntil fails the test if
	 * the toast never shows.
	 */
	private static void toastShown(final String text) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Waits until the activity calls finish, which these screens do only when they succeed.
	 */
	private static void finished(final Activity a) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Logs in through the app's own login screen. */
	private static LoginActivity logIn(String user, String password) {
		// Returns as soon as the button is clicked, while the request may still be running. The
		// caller decides which outcome to wait for.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.vg_userName)).setText(user);
		((EditText) login.findViewById(R.id.vg_passWord)).setText(password);
		login.findViewById(R.id.loadingButton).performClick();
		return login;
	}

	@Test
	public void loginWithRightPasswordSetsUserAndClosesOk() {
		LoginActivity login = logIn("13800000000", "123456");
		finished(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(app().isLogined());
		assertEquals("小明", app().mUserInfo.nickName);
		// A successful login also stores the name for auto-login at the next start.
		assertTrue(Config.getInstance().isAutoLogin());
		assertEquals("13800000000", Config.getInstance().getUserName());
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsMessage() {
		LoginActivity login = logIn("13800000000", "654321");
		toastShown("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(app().mUserInfo);

		((EditText) login.findViewById(R.id.vg_passWord)).setText("");
		// An empty field is caught before any request is sent, so the toast is checked at once
		// without idling.
		login.findViewById(R.id.loadingButton).performClick();
		assertEquals(login.getString(R.string.invalid_username_or_password_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberedLoginLogsInAtNextStart() {
		finished(logIn("13800000000", "123456"));
		app().mUserInfo = null; // the next start: a new process knows only what Config kept
		// Marks first boot done and sets a default city, so that the launch goes on to
		// MainActivity. The name and password come from the logIn at the start of this test.
		Config.getInstance().setFirstBoot(false);
		City city = new City();
		city.areaName = "上海市";
		city.areaCode = "310100";
		Config.getInstance().setDefaultCity(city);
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		AppHarness.follow(MainActivity.class);
		assertTrue(app().isLogined());
		assertEquals("13800000000", app().mUserInfo.userCode);
	}

	@Test
	public void thirdPartyLoginReportsThePlatformError() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The tap must end in the auth error toast, with no user set, the login screen still open
		// and nothing started.
		login.findViewById(R.id.login_qq_container).performClick();
		toastShown(login.getString(R.string.auth_error));
		assertNull(app().mUserInfo);
		assertFalse(login.isFinishing());
		assertNull(AppHarness.nextStarted());
	}

	@Test
	public void registerWithVerifyCodeLeadsToSuccessLoggedIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.register_name)).setText("13700000001");
		register.findViewById(R.id.register_get_verify).performClick();
		toastShown("已发送验证码到您手机");
		// The sent code is held in a private field, so reflection reads it.
		Field sent = RegisterActivity.class.getDeclaredField("mVerifyCode");
		sent.setAccessible(true);
		String code = (String) sent.get(register); // what the SMS would tell the user
		assertEquals(6, code.length());

		((EditText) register.findViewById(R.id.register_password)).setText("abc123");
		((EditText) register.findViewById(R.id.register_password_confirm)).setText("abc123");
		((CheckBox) register.findViewById(R.id.ib_agreement)).setChecked(true);
		((EditText) register.findViewById(R.id.register_verify)).setText("000000".equals(code) ? "111111" : "000000");
		// Picks a code that must be wrong: "111111" if the real code is "000000", else "000000".
		// It is rejected before the screen moves on.
		register.findViewById(R.id.registerButton).performClick();
		assertEquals("验证码有误，请核对", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.register_verify)).setText(code);
		register.findViewById(R.id.registerButton).performClick();

		// A valid code makes the first screen start the second registration step.
		final RegisterNextActivity next = AppHarness.follow(RegisterNextActivity.class);
		next.findViewById(R.id.registerButton).performClick();
		// The screen refuses to submit while no avatar is uploaded.
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
		// photo: album, then the crop screen hands back the picture, which is uploaded
		next.findViewById(R.id.register_img).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.pick_photo_album).performClick();
		// The album pick is answered with a content Uri, and the screen must then start the crop.
		Intent pick = AppHarness.nextStarted();
		shadowOf(next).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = AppHarness.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent();
		// The crop's result carries the bitmap in the "data" extra, which the screen uploads. The
		// test polls the private mLogoUrl, which is set once the upload returns.
		cropped.putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(next).receiveResult(crop, Activity.RESULT_OK, cropped);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Field logo = RegisterNextActivity.class.getDeclaredField("mLogoUrl");
				logo.setAccessible(true);
				return logo.get(next) != null;
			}
		});
		((EditText) next.findViewById(R.id.regist_username)).setText("小新");
		next.findViewById(R.id.regist_userbirth).performClick();
		// Accepts the date dialog with its preset date. The idle then lets the date listener run
		// before the final submit.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next.findViewById(R.id.registerButton).performClick();
		// A complete registration ends on the success screen with the new account logged in.
		AppHarness.follow(RegisterSuccessActivity.class);
		assertTrue(app().isLogined());
		assertEquals("13700000001", app().mUserInfo.userCode);
		assertEquals("小新", app().mUserInfo.nickName);
	}

	@Test
	public void cameraPhotoGoesToTheCropThroughTheAppsProvider() throws Exception {
		// as the system does for an app of this target level
		StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
		try {
			RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
			next.findViewById(R.id.register_img).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_camera).performClick();
			Intent camera = AppHarness.nextStarted();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// the camera writes the photo through the address it got
			Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writes 3 bytes through the content resolver and then checks that they land in the
			// file at mTakePhotoUrl. This shows the Uri maps to that file.
			OutputStream out = app().getContentResolver().openOutputStream(photo);
			out.write(new byte[] { 1, 2, 3 });
			out.close();
			assertEquals(3, new File(app().mTakePhotoUrl).length());
			// The camera's result carries no data, so the crop must reuse the Uri the camera got.
			shadowOf(next).receiveResult(camera, Activity.RESULT_OK, null);
			Intent crop = AppHarness.nextStarted();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(photo, crop.getData());
		} finally {
			// Restores the default policy so later tests are not killed by the file-Uri rule.
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
	}

	/** Clicks the row of a menu list whose item has this id. */
	private static void clickRow(ListView list, int id) {
		// Scans every position, header rows included, and skips anything that is not an Item. The
		// click passes no view and uses the position as the id.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Item && ((Item) item).mId == id) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/**
	 * The MainActivity that personCenter built last, kept so a test can read its whole window.
	 */
	private MainActivity mMain;

	/** The home screen showing its "我" tab. */
	private PersonCenterActivity personCenter() {
		// Builds a new home screen on every call. The tab tagged 4 starts the person center as an
		// embedded activity, which is looked up by the id "PersonCenterActivity".
		MainActivity main = mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_bar).findViewWithTag(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonCenterActivity) main.getLocalActivityManager().getActivity("PersonCenterActivity");
	}

	private SettingActivity settings() {
		PersonCenterActivity person = personCenter();
		clickRow((ListView) person.findViewById(R.id.list), R.string.account_setting);
		return AppHarness.follow(SettingActivity.class);
	}

	/**
	 * Waits until the network manager's progress dialog is no longer showing, which marks the end
	 * of the request.
	 */
	private static void idleWhileLoading(final GDActivity screen) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.mNetworkManager.getProcessBar().isShowing();
			}
		});
	}

	@Test
	public void personCenterShowsTheUserAndOpensRows() {
		finished(logIn("13800000000", "123456"));
		PersonCenterActivity person = personCenter();
		// Reads the home window's texts, because the person center's views are drawn inside it.
		List<String> texts = AppHarness.texts(mMain.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("小明"));
		assertTrue(texts.toString(), texts.contains("28岁"));
		ListView list = (ListView) person.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Item) rows.add(((Item) list.getItemAtPosition(i)).mTitle);
		}
		assertEquals(Arrays.asList("我的订单", "钱包", "优惠券", "联系人", "申请认证", "设置"), rows);
		clickRow(list, R.string.account_coupon);
		assertEquals(CouponActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void personTilesKeepTheMemberWhenTheScreenIsMadeAgain() {
		finished(logIn("13900000000", "123456")); // a mentor: the tiles show
		// Recreate rebuilds the screen, and the tile's intent must still carry the logged-in
		// member's id.
		PersonBCActivity person = Robolectric.buildActivity(PersonBCActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		person.findViewById(R.id.coupon_manager).performClick();
		Intent dynamics = AppHarness.nextStarted();
		assertEquals(DynamicListActivity.class.getName(), dynamics.getComponent().getClassName());
		assertEquals(app().mUserInfo.memberId, dynamics.getIntExtra(GDListActivity.EXTRA_MEMBER_ID, 0));
	}

	@Test
	public void personCenterRowAsksForLoginFirst() {
		PersonCenterActivity person = personCenter();
		// Without a login the login prompt shows and the name is hidden.
		assertEquals(View.VISIBLE, person.findViewById(R.id.login).getVisibility());
		assertEquals(View.INVISIBLE, person.findViewById(R.id.person_name).getVisibility());
		clickRow((ListView) person.findViewById(R.id.list), R.string.account_order);
		// The order row must ask for login first and start nothing else.
		Intent asked = AppHarness.nextStarted();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		assertNull(AppHarness.nextStarted());

		finished(logIn("13800000000", "123456"));
		// Handing the login's OK back makes the person center start the order list it first asked
		// for.
		shadowOf(person).receiveResult(asked, Activity.RESULT_OK, null);
		assertEquals(OrderOfReceiveListNewActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void settingsChangesThePassword() throws Exception {
		finished(logIn("13800000000", "123456"));
		SettingActivity settings = settings();
		clickRow((ListView) settings.findViewById(R.id.list), R.string.settting_change_pwd);
		// Peeks at the intent without removing it, so that follow can still start that screen. The
		// intent is kept to hand the result back later.
		Intent asked = shadowOf(settings).peekNextStartedActivityForResult().intent;
		ChangePasswordActivity change = AppHarness.follow(ChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.old_password)).setText("000000");
		((EditText) change.findViewById(R.id.new_password)).setText("abcdef");
		((EditText) change.findViewById(R.id.new_password_confirm)).setText("abcdeg");
		change.findViewById(R.id.commit_btn).performClick();
		// The mismatch is caught on the screen, so the toast is checked at once. A wrong old
		// password is rejected by the service, so that toast is awaited.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.new_password_confirm)).setText("abcdef");
		change.findViewById(R.id.commit_btn).performClick();
		toastShown("原密码错误");
		try {
			((EditText) change.findViewById(R.id.old_password)).setText("123456");
			change.findViewById(R.id.commit_btn).performClick();
			toastShown("密码修改成功");
			assertTrue(change.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
			// Handing the OK back to the settings screen makes it finish as well.
			shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, null);
			assertTrue(settings.isFinishing());
			// Config keeps the MD5 of the new password for auto-login.
			assertEquals(Encrypt.md5("abcdef"), Config.getInstance().getPassword());
			app().mUserInfo = null;
			finished(logIn("13800000000", "abcdef"));
		} finally {
			// the store is shared by the tests of this class: back to the old password
			HashMap<String, Object> back = new HashMap<String, Object>();
			back.put("userCode", "13800000000");
			back.put("oldPwd", Encrypt.md5("abcdef"));
			back.put("passWord", Encrypt.md5("123456"));
			// Restores the password directly through the controller, so that the later tests'
			// logins with the old password still succeed.
			app().getWebServiceController("").commit("updataPsw", back, false, null);
		}
	}

	@Test
	public void settingsSendsFeedbackAndFindsNoNewerVersion() {
		SettingActivity settings = settings();
		clickRow((ListView) settings.findViewById(R.id.list), R.string.settting_feedback);
		FeedbackActivity feedback = AppHarness.follow(FeedbackActivity.class);
		// An empty feedback is refused on the screen.
		feedback.findViewById(R.id.feedback_commit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("很好用");
		feedback.findViewById(R.id.feedback_commit).performClick();
		toastShown("感谢您的反馈");
		assertTrue(feedback.isFinishing());

		// Clears the toasts, so that the null check below sees only what the version check shows.
		ShadowToast.reset();
		clickRow((ListView) settings.findViewById(R.id.list), R.string.settting_version);
		// The version check shows the progress dialog while it runs.
		assertTrue(settings.mNetworkManager.getProcessBar().isShowing());
		idleWhileLoading(settings);
		// When it ends, the latest dialog is still the progress dialog and no toast was shown, so
		// no update was offered.
		assertTrue(ShadowDialog.getLatestDialog() == settings.mNetworkManager.getProcessBar());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsOpensAboutAndCleansTheCache() {
		SettingActivity settings = settings();
		// Without a login, the logout button shows the login-first text.
		assertEquals("请先登录", ((Button) settings.findViewById(R.id.button_logout)).getText().toString());
		ListView list = (ListView) settings.findViewById(R.id.list);
		clickRow(list, R.string.settting_cleanup);
		// Clearing the cache answers with its toast at once, with no idling.
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		clickRow(list, R.string.settting_about);
		AboutActivity about = AppHarness.follow(AboutActivity.class);
		assertEquals("微歌：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void settingsVersionRowShowsTheVersionNameAndScmNumber() {
		ListView list = (ListView) settings().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Item && ((Item) item).mId == R.string.settting_version) {
				// Builds the row's view through the adapter and reads its texts, which must show
				// the version name and then the SCM number in brackets.
				List<String> row = AppHarness.texts(list.getAdapter().getView(i, null, list));
				assertTrue(row.toString(), row.contains("当前版本1.0（4000000000）"));
				return;
			}
		}
		throw new AssertionError("no version row");
	}

	@Test
	public void agreementPageHoldsTheAppsAgreementText() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_register_agreement).performClick();
		WebViewNewActivity page = AppHarness.follow(WebViewNewActivity.class);
		// The agreement link loads the bundled protocol.html asset into the web view.
		String url = shadowOf((WebView) page.findViewById(R.id.vb_mentor_apply_guide)).getLastLoadedUrl();
		assertEquals("file:///android_asset/protocol.html", url);
		// The "\\A" delimiter makes next() return the whole asset as one string.
		Scanner in = new Scanner(page.getAssets().open("protocol.html"), "UTF-8").useDelimiter("\\A");
		String html = in.next();
		in.close();
		RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
		// Each non-empty paragraph shown by RegisterAgreementActivity must appear in the asset's
		// HTML, so the two screens show the same agreement.
		for (String paragraph : String.join("\n", AppHarness.texts(agreement.getWindow().getDecorView())).split("\n+")) {
			assertTrue(paragraph, html.contains(paragraph));
		}
	}

	@Test
	public void logoutClearsTheUser() {
		finished(logIn("13800000000", "123456"));
		SettingActivity settings = settings();
		Button button = (Button) settings.findViewById(R.id.button_logout);
		assertEquals("注销登录", button.getText().toString());
		// Logout clears the user, turns auto-login off and starts the home screen anew.
		button.performClick();
		assertNull(app().mUserInfo);
		assertFalse(Config.getInstance().isAutoLogin());
		assertEquals(MainActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}
}
