/*
 * Bottom sheet of buttons shown as a full-screen, focusable popup over an activity. getInstance
 * inflates the layout and wires touches so a press outside the inner panel dismisses the sheet
 * while presses inside it do not; callers then optionally set a title, set the items and a
 * listener, and call show. show and dismiss slide the inner panel in and out, and the popup window
 * itself closes only after the out animation ends. Clicking an item dismisses the sheet and
 * reports the button's id and text to the listener.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.utils.DensityUtil;
import com.calvalio.weik.mobile.R;

import java.util.List;

public class ActionSheet extends PopupWindow{

	/**
	 * Full-screen root of the inflated layout; touches that reach it dismiss the sheet.
	 */
	private View contentView;
	private Context context;
	private TextView tvTitle;
	/**
	 * Inner panel holding the title and buttons; it is the view that animates, and setItems sets
	 * its height explicitly.
	 */
	private View layoutContent;
	/**
	 * Read by setItems to decide whether the title row counts toward the panel height, so setTitle
	 * must be called before setItems.
	 */
	private String title;
	private IListener listener;

	/**
	 * The id is the button's array index for the array form of setItems and the element's mId for
	 * the list form.
	 */
	public static interface IListener {
		public void onItemClicked(int id, String item);
	}

	private ActionSheet(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public static ActionSheet getInstance(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
		// Fill-parent both ways so the transparent root covers the screen and can catch presses
		// outside the panel.
		final ActionSheet actionSheet = new ActionSheet(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		actionSheet.contentView = contentView;
		actionSheet.context = context;
		actionSheet.tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		actionSheet.layoutContent = contentView.findViewById(R.id.layout_content);
		// Runs only for touches no child consumed, that is outside the panel, and dismisses on the
		// first down event.
		actionSheet.contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					actionSheet.dismiss();
				}
				return true;
			}
		});
		// Consumes every touch on the panel itself so it never reaches the root and closes the
		// sheet; the buttons inside still get their own clicks first.
		actionSheet.layoutContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		actionSheet.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The window has no animation of its own because show and dismiss animate the panel
		// directly.
		actionSheet.setAnimationStyle(R.style.action_sheet_no_animation);
		return actionSheet;
	}
	
	public void show() {
		// The context must be an Activity or this cast throws. If its window is not yet active,
		// showing is retried once after 600 ms and silently skipped if it is still inactive.
		if (((Activity)context).getWindow().isActive()) {
			showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.actionsheet_in);
			animation.setFillEnabled(true); 
			// Fill after keeps the panel at the animation's end position instead of snapping back
			// to its start.
			animation.setFillAfter(true); 
			layoutContent.startAnimation(animation);
		} else {
			// new Handler binds to the calling thread's looper, so show must run on a thread that
			// has one, normally the main thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (((Activity)context).getWindow().isActive()) {
						showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.actionsheet_in);
						animation.setFillEnabled(true); 
						animation.setFillAfter(true); 
						layoutContent.startAnimation(animation);
					}
				}
			}, 600);
		}
	}
	
	public void setTitle(String title) {
		this.title = title;
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds one button per string, its id set to the array index, after whatever layout_btn already
	 * holds.
	 */
	public void setItems(String[] items) {
		LinearLayout layoutBtn = (LinearLayout) contentView.findViewById(R.id.layout_btn);
		int size = items.length;
		int height = DensityUtil.dip2px(context, 40);
		int paddingTop = DensityUtil.dip2px(context, 10);
		for (int i = 0; i < size; i++) {
			final String item = items[i];
			final Button btn = new Button(context);
			btn.setId(i);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			btn.setTextColor(0xff333333);
			btn.setEllipsize(TruncateAt.END);
			btn.setSingleLine(true);
			btn.setBackgroundResource(R.drawable.chat_edit);
			btn.setText(item);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			if (i != 0) {
				lp.topMargin = paddingTop;
			}
			btn.setLayoutParams(lp);

			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Dismiss starts before the listener runs, so the listener sees the sheet
					// already closing.
					dismiss();
					if (listener != null)
						listener.onItemClicked(btn.getId(), item);
				}
			});
			layoutBtn.addView(btn);
		}
		// Panel height is n buttons plus n-1 gaps, then layout_btn margins, the title row if a
		// title is set, and the panel padding. At density 2 with three items: 3 × 80 + 2 × 20 =
		// 280 px before margins and padding.
		height = size * height + (size - 1) * paddingTop;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutBtn.getLayoutParams();
		height += lp.topMargin + lp.bottomMargin;
		if (!TextUtils.isEmpty(title)) {
			LinearLayout.LayoutParams lpTitle = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
			height = height + lpTitle.height + lpTitle.topMargin + lpTitle.bottomMargin;
		}
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
		lp1.height = layoutContent.getPaddingTop() + height + layoutContent.getPaddingBottom();
		layoutContent.setLayoutParams(lp1);
	}
	
	/**
	 * Same layout as the array form, but every element must be an Item: its mTitle becomes the
	 * button text and its mId the button id.
	 */
	public void setItems(List<Object> items) {

		LinearLayout layoutBtn = (LinearLayout) contentView.findViewById(R.id.layout_btn);
		int height = DensityUtil.dip2px(context, 40);
		int paddingTop = DensityUtil.dip2px(context, 10);
		for (int i = 0; i < items.size(); i++) {
			final String item = ((Item) items.get(i)).mTitle;
			final Button btn = new Button(context);
			btn.setId(((Item) items.get(i)).mId);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			btn.setTextColor(0xff333333);
			btn.setEllipsize(TruncateAt.END);
			btn.setSingleLine(true);
			btn.setBackgroundResource(R.drawable.chat_edit);
			btn.setText(item);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			if (i != 0) {
				lp.topMargin = paddingTop;
			}
			btn.setLayoutParams(lp);

			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dismiss();
					// The clicked view is this button, so its id is the mId set above.
					if (listener != null)
						listener.onItemClicked(arg0.getId(), item);
				}
			});
			layoutBtn.addView(btn);
		}
		height = items.size() * height + (items.size() - 1) * paddingTop;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutBtn.getLayoutParams();
		height += lp.topMargin + lp.bottomMargin;
		if (!TextUtils.isEmpty(title)) {
			LinearLayout.LayoutParams lpTitle = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
			height = height + lpTitle.height + lpTitle.topMargin + lpTitle.bottomMargin;
		}
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
		lp1.height = layoutContent.getPaddingTop() + height + layoutContent.getPaddingBottom();
		layoutContent.setLayoutParams(lp1);
	
	}
	
	public void setListener(IListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Plays the slide-out animation first; the window closes only once that animation ends.
	 */
	@Override
	public void dismiss() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.actionsheet_out);
		animation.setFillEnabled(true); 
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				layoutContent.setVisibility(View.INVISIBLE);
				// The window is closed on a later pass of the message loop rather than inside the
				// animation callback, and any exception from closing it is discarded.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						try {
							superDismiss();
						} catch (Exception e) {
						}
					}
				});
			}
		});
		layoutContent.startAnimation(animation);
	}
	
	/**
	 * Closes the popup window at once, skipping the out animation.
	 */
	public void superDismiss() {
		super.dismiss();
	}
}
