package greendroid.app;

/**
 * A GDActivity that hosts fragments (GDActivity already sits on FragmentActivity).
 */
public class GDFragmentActivity extends GDActivity {
}
