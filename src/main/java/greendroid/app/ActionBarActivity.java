package greendroid.app;

/**
 * A screen with an action bar, as helpers that only hold the screen see it.
 */
public interface ActionBarActivity {
	void goHome();

	void startActivity(Class<?> clazz);
}
