package greendroid.app;

import android.app.Application;
import android.content.Intent;

/**
 * Application base of the GreenDroid layer: it names the home screen (GDActivity.goHome) and the
 * intent that opens the application's own page.
 */
public class GDApplication extends Application {

	public Class<?> getHomeActivityClass() {
		return null;
	}

	public Intent getMainApplicationIntent() {
		return null;
	}
}
