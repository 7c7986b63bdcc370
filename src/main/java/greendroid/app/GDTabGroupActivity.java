package greendroid.app;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Window;

/**
 * Hosts one child screen at a time, each kept under its own id: startChildActivity shows the
 * child with that id, starting it on first use and showing the same instance again later with the
 * new intent delivered to its onNewIntent.
 * Children see this activity as their getParent().
 */
public class GDTabGroupActivity extends ActivityGroup {

	public void startChildActivity(String id, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			setContentView(window.getDecorView());
		}
	}
}
