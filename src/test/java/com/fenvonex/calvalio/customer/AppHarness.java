package com.fenvonex.calvalio.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Test helpers: the stand-in web service on loopback, and the host's part of running the app
 * (starting each next activity, waiting for network tasks on the main looper).
 */
public class AppHarness {
	public static final int PORT = 18080;
	private static StubServer sServer;

	/** Starts the stand-in web service; waits while another run on this machine holds its port. */
	public static void startServer() throws Exception {
		long end = System.currentTimeMillis() + 20 * 60 * 1000;
		while (sServer == null) {
			try {
				sServer = StubServer.start(PORT);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(300);
			}
		}
	}

	public static void stopServer() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}

	/**
	 * Lets screens embed other screens (ActivityGroup, as the home tabs do) under Robolectric: the
	 * host's ActivityThread gets a system context, and the sdk-sandbox query that Android 15 makes
	 * on each embedded start, which Robolectric's package manager does not answer, gets "none".
	 */
	public static void hostEmbeddedActivities() throws Exception {
		// Robolectric's getParent answers from its own record: give it the parent the host set.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ParentRecorder());
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		Field system = ActivityThread.class.getDeclaredField("mSystemContext");
		system.setAccessible(true);
		system.set(ActivityThread.currentActivityThread(), base);
		PackageManager pm = base.getPackageManager();
		Field field = pm.getClass().getDeclaredField("mPM");
		field.setAccessible(true);
		final Object real = field.get(pm);
		if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxAnswer) {
			return;
		}
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		field.set(pm, Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm }, new SandboxAnswer(real)));
	}

	private static class ParentRecorder implements Application.ActivityLifecycleCallbacks {
		public void onActivityPreCreated(Activity activity, Bundle saved) {
			try {
				Field parent = Activity.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				if (parent.get(activity) != null) {
					shadowOf(activity).setParent((Activity) parent.get(activity));
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public void onActivityCreated(Activity activity, Bundle saved) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle out) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	private static class SandboxAnswer implements InvocationHandler {
		private final Object mReal;

		SandboxAnswer(Object real) {
			mReal = real;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			if (m.getName().equals("getSdkSandboxPackageName")) {
				return "none";
			}
			try {
				return m.invoke(mReal, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The next activity the app asked the host to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to ask for a next activity and starts it as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextStarted();
				return next[0] != null;
			}
		});
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		return start(expected, next[0]);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** The texts of the shown text views under a view, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
