package com.tencent.tauth;

/**
 * Stand-in for the Tencent open API callback.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
