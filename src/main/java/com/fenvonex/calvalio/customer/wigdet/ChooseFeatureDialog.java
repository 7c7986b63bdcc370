/*
 * A translucent full-screen dialog, docked at the bottom at screen width over a dimmed background,
 * where the user picks a height and a weight on two non-cyclic wheels. onCreate builds each label
 * list and turns the values given to the constructor into wheel positions. On commit, the selected
 * positions are turned back into numbers and passed to the listener set with setOnCommitListener.
 * Commit does not dismiss the dialog, so that is left to the listener, which receives the dialog
 * as its first argument.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.calvalio.weik.mobile.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChooseFeatureDialog extends Dialog {
	
	private final static int TEXT_SIZE = 20;
	private final static int ITEM_COUNT = 7;
	
	private WheelView mWheelHeight, mWheelWeight;
	private int mItemHeight = 0;
	private OnCommitListener mCommitListener;
	
	private int mHeight;
	private int mWeight;
	
	public ChooseFeatureDialog(Context context, int height, int weight) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mHeight = height;
		mWeight = weight;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the window don't close the dialog; only back or the listener can.
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.vg_choose_feature);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, commit does nothing and the dialog stays open.
				if (mCommitListener != null) {
					int heightIndex = mWheelHeight.getCurrentItem();
					int weightIndex = mWheelWeight.getCurrentItem();
					// index 0 is the "below" entry, so values are shifted by one
					int height = heightIndex + 160 - 1;
					// The two end entries map to values just outside the numeric range. Height
					// index 0 gives 159 and index 22 gives 181. Weight index 0 gives 39 and index
					// 42 gives 81.
					int weight = weightIndex + 40 - 1;
					mCommitListener.onCommit(ChooseFeatureDialog.this, height, weight);
				}
			}
		});
		
		// 身高
		mWheelHeight = (WheelView) findViewById(R.id.height);
		mWheelWeight = (WheelView) findViewById(R.id.weight);
		
		// The height list has 23 entries: the lower-end label at 0, 160 to 180 cm at 1 to 21, and
		// the upper-end label at 22.
		List<String> heights = new ArrayList<String>();
		heights.add("160cm 以下");
		for (int i = 160; i <= 180; ++i) {
			String value = String.format("%dcm", i);
			heights.add(value);
		}
		heights.add("180cm 以上");
		int select = 0;
		String[] array = heights.toArray(new String[heights.size()]);
		// This is the inverse of the commit mapping; for example, 170 becomes index 11, the
		// "170cm" entry. Values below 159 clamp to 0 and values above 181 clamp to 22.
		select = mHeight - 160 + 1;
		if (select < 0) {
			select = 0;
		}
		if (select >= array.length) {
			select = array.length - 1;
		}
		// The adapter receives the selected index so it can highlight that entry.
		mWheelHeight.setViewAdapter(new DateArrayAdapter(getContext(), array, select));
		mWheelHeight.setCurrentItem(select);
		mWheelHeight.setCyclic(false);
		mWheelHeight.setVisibleItems(ITEM_COUNT);
		mWheelHeight.requestLayout();
		
		// 体重
		heights = new ArrayList<String>();
		// The list is reused for weights and has 43 entries: the lower-end label, 40 to 80 kg at 1
		// to 41, and the upper-end label at 42.
		heights.add("40kg 以下");
		for (int i = 40; i <= 80; ++i) {
			String value = String.format("%dkg", i);
			heights.add(value);
		}
		heights.add("80kg 以上");
		 array = heights.toArray(new String[heights.size()]);
		// For example, 60 becomes index 21, the "60kg" entry. The clamping below handles values
		// outside 39 to 81.
		select = mWeight - 40 + 1;
		if (select < 0) {
			select = 0;
		}
		if (select >= array.length) {
			select = array.length - 1;
		}
		mWheelWeight.setViewAdapter(new DateArrayAdapter(getContext(), array, select));
		mWheelWeight.setCurrentItem(select);
		mWheelWeight.setCyclic(false);
		mWheelWeight.setVisibleItems(ITEM_COUNT);
		mWheelWeight.requestLayout();
		
		// The window is set up after the content: it is pinned to the bottom, as wide as the
		// screen and as tall as its content.
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = DeviceConfig.mWidth;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        // dimAmount only takes effect with FLAG_DIM_BEHIND set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// This writes into the layout's own title view, not the window title. Failures, such as
		// the view not being found, are caught and printed instead of thrown.
		try {
			((TextView) findViewById(R.id.title)).setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getItem records the index being drawn before super.getItem calls configureTextView. That
	 * lets the highlight check compare it with the index passed at construction. The highlight
	 * stays on that initial entry as the wheel scrolls.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		
		int currentItem, currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			currentValue = current;
			setTextSize(TEXT_SIZE);
		}

		@Override
		protected void configureTextView(TextView view){
			super.configureTextView(view);
			
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			// Each row gets 4 pixels of padding above and below.
			view.setPadding(0, 4, 0, 4);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
		
	}
	
	/**
	 * A wheel adapter that shows drawables. Decoded bitmaps are held through SoftReferences and
	 * decoded again in getItem if they have been reclaimed.
	 */
	private class SlotMachineAdapter extends AbstractWheelAdapter {
        private final int items[] = new int[]{
                R.drawable.wishorder_icon_sing
        };
         
        // Cached images
        private List<SoftReference<Bitmap>> images;
         
        // Layout params
        LinearLayout.LayoutParams img_params;
         
        // Slot machine context
        private Context context;
 
        public SlotMachineAdapter(Context context) {
            this.context = context;
 
            images = new ArrayList<SoftReference<Bitmap>>(items.length);
            for (int id : items) {
                images.add(new SoftReference<Bitmap>(loadImage(id)));
            }
 
            img_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.MATCH_PARENT
            );
            img_params.gravity = Gravity.CENTER;
        }
 
        /**
         * Loads image from resources
         */
        private Bitmap loadImage(int id) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            return bitmap;
        }
 
        @Override
        public int getItemsCount() {
            return items.length;
        }
 
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            ImageView img;
            if (cachedView != null) {
                img = (ImageView) cachedView;
            } else {
                img = new ImageView(context);
            }
            SoftReference<Bitmap> bitmapRef = images.get(index);
            Bitmap bitmap = bitmapRef.get();
            // A cleared reference means the bitmap was collected, so it is decoded again and the
            // cache slot is replaced.
            if (bitmap == null) {
                bitmap = loadImage(items[index]);
                images.set(index, new SoftReference<Bitmap>(bitmap));
            }
            img.setImageBitmap(bitmap);
            img.setLayoutParams(img_params);
            // Only when mItemHeight is positive is the image centered in the row; for example, a
            // 60-pixel row and a 40-pixel bitmap give 10 pixels above and below.
            if (mItemHeight > 0) {
            	int padding = mItemHeight - bitmap.getHeight();
            	padding /= 2;
            	img.setPadding(0, padding, 0, padding);
            }
            return img;
        }
    }
	
	public interface OnCommitListener {
		
		void onCommit(DialogInterface dialog, int height, int weight);
	}
	
	public void setOnCommitListener(OnCommitListener commitListener) {
		mCommitListener = commitListener;
	}
}
