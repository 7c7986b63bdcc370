/*
 * Builds its three children in code: a weighted input, a clear button that starts hidden, and a
 * search button. One TextWatcher both toggles the clear button and forwards each change, so
 * changes made in code also reach the listener. The keyboard action and the search button both go
 * through search.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search field with a clear key. Every change of the text is reported through onTextChanged;
 * the keyboard's search key, or the search button, reports onSearch. In mode 1 (filter while
 * typing, seSearchMode) the search button is hidden.
 */
public class SearchBar extends LinearLayout {

	public interface onChangeListener {
		void onSearch(CharSequence text);

		void onTextChanged(CharSequence text);
	}

	private EditText mInput;
	private Button mClear;
	private Button mSearch;
	private onChangeListener mListener;

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// These padding values are raw pixels, not dp.
		setPadding(12, 8, 12, 8);

		mInput = new EditText(context);
		mInput.setSingleLine(true);
		mInput.setHint("搜索");
		// Single-line mode together with the search action makes the keyboard show a search key in
		// place of a newline.
		mInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mClear = new Button(context);
		mClear.setText("×");
		mClear.setVisibility(View.GONE);
		addView(mClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mSearch = new Button(context);
		mSearch.setText("搜索");
		addView(mSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing "a" shows the clear button, and deleting back to "" hides it
				// again.
				mClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (mListener != null) {
					mListener.onTextChanged(s.toString());
				}
			}
		});
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search key press arrives as the action id with no event, and a hardware Enter
				// arrives as a key event; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				}
				return false;
			}
		});
		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This goes through the watcher, so the listener gets onTextChanged with empty
				// text and the clear button hides itself.
				mInput.setText("");
			}
		});
		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		if (mListener != null) {
			// The text is passed untrimmed.
			mListener.onSearch(mInput.getText().toString());
		}
	}

	/**
	 * 0: search on the search key or button; 1: filter while typing, no search button.
	 */
	public void seSearchMode(int mode) {
		// Any mode other than 1 shows the button, so for example mode 2 acts like mode 0.
		mSearch.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
	}

	public void setOnChangeListener(onChangeListener listener) {
		mListener = listener;
	}
}
