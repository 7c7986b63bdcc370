package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A sideways row of pictures, with the listener that its owner implements.
 */
public class ImageSwitcher extends HorizontalScrollView {

	public ImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each method returns true when it handled the event.
	 */
	public interface onEventListener {
		boolean onAdd(View v);

		boolean onLongClicked(View v, int which, String url);

		boolean onClicked(View v, int which);
	}
}
