/*
 * Base row view holding one content object: bind stores it in mContent and then calls the onBind
 * hook, which subclasses override to render it, while the base version only logs a stack trace.
 * The ImageWrapper comes from the constructor or setAdapter, and mRadioButton, when set, is what
 * the cursor adapter uses for single selection.
 */
package com.evrira.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;

/**
 * <p>
 * 每个listitem 为一个view对象，对应一个content数据对象。
 * </p>
 */
public class BaseListItem extends RelativeLayout {
	private static final String TAG = BaseListItem.class.getSimpleName();
	protected ImageWrapper mImageWrapper;
	public Object mContent;
	public RadioButton mRadioButton;
	protected TextView mBodyTextView;
	private static final boolean DEBUG = true;

	public BaseListItem(Context context, ImageWrapper imageWrapper) {
		super(context);
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "BaseListItem");
		mImageWrapper = imageWrapper;
	}

	public void setAdapter(ImageWrapper imgW) {
		mImageWrapper = imgW;
	}

	public BaseListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "BaseListItem");
	}

	/**
	 * Final, so every subclass keeps the order of storing the content before onBind renders it.
	 */
	public final void bind(Context context, Object content) {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "bind");
		mContent = content;
		onBind();
	}

	/**
	 * Called when the view goes to the scrap heap; it clears no state, so mContent stays until the
	 * next bind.
	 */
	public final void unbind() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "unbind");
	}

	public Object getContent() {
		return mContent;
	}

	/**
	 * 由子类重写，把mContent的数据显示到item上
	 */
	public void onBind() {
		if (ModuleConfig.getInstance().isDebuggable()) Log.v(TAG, "onBind");
		try {
			throw new Exception();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
