package net.calvalio.android.paygate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Calvalio payment gateway client (Alipay / UnionPay channels). There is no
 * payment service here: pay() reports to the handler 100 (busy), -100 (done) and then 2000
 * (not paid). Only a test can make an order count as paid, with markPaidForTest(orderNum);
 * pay() for that order then reports 1000 (paid) instead.
 */
public class CalvalioPay {

	public static final int MSG_BUSY = 100;
	public static final int MSG_DONE = -100;
	public static final int MSG_PAID = 1000;
	public static final int MSG_NOT_PAID = 2000;

	private static final Set<String> sPaidForTest = new HashSet<String>();

	private final Handler mHandler;

	public CalvalioPay(Context context, Handler handler, String serverUrl) {
		mHandler = handler;
	}

	public void pay(String merchId, String securityKey, String channel, String orderNum,
			String merchantName, String goodsName, int amount) {
		if (mHandler == null) {
			return;
		}
		mHandler.sendEmptyMessage(MSG_BUSY);
		mHandler.sendEmptyMessage(MSG_DONE);
		boolean paid;
		synchronized (sPaidForTest) {
			paid = orderNum != null && sPaidForTest.contains(orderNum);
		}
		mHandler.sendMessage(Message.obtain(mHandler, paid ? MSG_PAID : MSG_NOT_PAID, orderNum));
	}

	/** For tests only: the next payments of this order are answered as paid. */
	public static void markPaidForTest(String orderNum) {
		synchronized (sPaidForTest) {
			sPaidForTest.add(orderNum);
		}
	}

	/** For tests only: forgets every order marked paid. */
	public static void resetForTest() {
		synchronized (sPaidForTest) {
			sPaidForTest.clear();
		}
	}
}
