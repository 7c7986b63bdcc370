package com.fenvonex.calvalio.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from the manifest's launcher against the stand-in web service, plays the host's
 * part of starting each next activity (and of handing a finished screen's result back), prints
 * each screen it reaches with the texts it shows, and saves the last one as target/last-screen.png.
 * Where a screen waits for the user, it swipes its pages to the end and taps its only button, or
 * picks the first entry of its list. The walk ends on the home screen.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	@Test
	public void run() throws Exception {
		AppHarness.hostEmbeddedActivities();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity current = startFor(launch);
		Class<?> home = RoadApp.getApplication().getHomeActivity();
		for (int step = 0; step < 12 && current != null; step++) {
			if (current.getClass() == home) {
				// Home reached: the walk ends here.
				save(current);
				return;
			}
			current = next(current);
		}
	}

	private Activity startFor(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		print(a);
		return a;
	}

	/** Callers waiting for a result, with the intents they started. */
	private final java.util.ArrayDeque<Object[]> mWaiting = new java.util.ArrayDeque<Object[]>();

	/** Waits for the screen to start another or finish; taps its only button once if it waits. */
	private Activity next(final Activity current) throws Exception {
		final Intent[] started = new Intent[1];
		for (int round = 0; started[0] == null && !current.isFinishing(); round++) {
			try {
				AppHarness.idleUntil(new Callable<Boolean>() {
					public Boolean call() {
						started[0] = AppHarness.nextStarted();
						return started[0] != null || current.isFinishing();
					}
				});
			} catch (AssertionError e) {
				greendroid.widget.PagedView pages = find(current.getWindow().getDecorView(),
						greendroid.widget.PagedView.class);
				if (round == 0 && pages != null) {
					System.out.println("  [swipe to the last page]");
					pages.scrollToPage(pages.getPageCount() - 1);
				}
				Button only = onlyButton(current.getWindow().getDecorView());
				android.widget.AdapterView<?> list = find(current.getWindow().getDecorView(),
						android.widget.AdapterView.class);
				if (round == 0 && only != null) {
					System.out.println("  [tap \"" + only.getText() + "\"]");
					only.performClick();
				} else if (round == 0 && list != null && list.getChildCount() > 0) {
					View first = list.getChildAt(0);
					System.out.println("  [pick " + AppHarness.texts(first) + "]");
					list.performItemClick(first, list.getFirstVisiblePosition(), list.getItemIdAtPosition(0));
				} else {
					save(current);
					return null;
				}
			}
		}
		if (started[0] == null) {
			// The screen finished: the host hands its result back to the screen that asked for it.
			Object[] waiting = mWaiting.poll();
			if (waiting == null) {
				save(current);
				return null;
			}
			Activity caller = (Activity) waiting[0];
			shadowOf(caller).receiveResult((Intent) waiting[1], shadowOf(current).getResultCode(),
					shadowOf(current).getResultIntent());
			print(caller);
			return caller;
		}
		if (shadowOf(current).getNextStartedActivityForResult() != null) {
			mWaiting.push(new Object[] { current, started[0] });
		}
		return startFor(started[0]);
	}

	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Button onlyButton(View root) {
		List<Button> buttons = new java.util.ArrayList<Button>();
		collectButtons(root, buttons);
		return buttons.size() == 1 ? buttons.get(0) : null;
	}

	private static void collectButtons(View v, List<Button> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof Button && v.isEnabled()) {
			out.add((Button) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectButtons(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		for (String t : AppHarness.texts(a.getWindow().getDecorView())) {
			System.out.println("   " + t);
		}
	}

	private static void save(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/last-screen.png");
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("(saved " + out.getPath() + ": " + a.getClass().getSimpleName() + ")");
	}
}
