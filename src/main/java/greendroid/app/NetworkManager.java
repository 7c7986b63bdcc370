package greendroid.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrira.base.transaction.ITransactionListener;
import com.fenvonex.calvalio.customer.data.ResponseResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network tasks for a screen or service: each task's work runs off the UI thread, and its
 * outcome is handed to the listener's onNetFinished on the UI thread.
 * A runner returns either a ResponseResult (an error, or a reply already in that form) or the
 * parsed data, which is wrapped in a ResponseResult with code 0. A null return or an exception
 * counts as a network error. Once every task added so far is delivered, the listener also gets
 * onNetFinished with task id -1 (LaunchScreenActivity waits for it).
 */
public class NetworkManager {
	private static final String TAG = "NetworkManager";

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private ITransactionListener mListener;
	private ProgressDialog mProgressBar;
	private int mProgressCount = 0;
	private boolean mReleased = false;
	/** Tasks added and not yet delivered; when the last is delivered, the listener gets task -1. */
	private int mPending = 0;

	/**
	 * The work of one task; onNetRequire runs on a worker thread and gets an empty result it may
	 * fill or ignore.
	 */
	public abstract class NetRequireRunner {
		public abstract Object onNetRequire(ResponseResult result);
	}

	public NetworkManager(Context context, ITransactionListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * Sets where the progress dialog shows and who gets the results. A null context (an activity
	 * with no parent) falls back to the listener itself when it is a Context.
	 */
	public void setContext(Context context, ITransactionListener listener) {
		if (context == null && listener instanceof Context) {
			context = (Context) listener;
		}
		if (context != mContext) {
			dismissProgress();
			mProgressBar = null;
		}
		if (context != null) mContext = context;
		if (listener != null) mListener = listener;
	}

	/**
	 * The progress dialog shown while tasks run, built on first use.
	 */
	public Dialog getProcessBar() {
		if (mProgressBar == null && mContext instanceof Activity) {
			mProgressBar = new ProgressDialog(mContext);
			mProgressBar.setMessage("加载中...");
			mProgressBar.setIndeterminate(true);
			mProgressBar.setCancelable(true);
			mProgressBar.setCanceledOnTouchOutside(false);
		}
		return mProgressBar;
	}

	public void showProgress() {
		mProgressCount++;
		Dialog bar = getProcessBar();
		if (bar == null || bar.isShowing()) return;
		Activity activity = (Activity) mContext;
		if (activity.isFinishing()) return;
		try {
			bar.show();
		} catch (Exception e) {
			Log.w(TAG, "progress not shown", e);
		}
	}

	public void hideProgress() {
		if (mProgressCount > 0) mProgressCount--;
		if (mProgressCount == 0) dismissProgress();
	}

	private void dismissProgress() {
		if (mProgressBar != null && mProgressBar.isShowing()) {
			try {
				mProgressBar.dismiss();
			} catch (Exception e) {
				Log.w(TAG, "progress not dismissed", e);
			}
		}
	}

	public void addTask(int taskId, NetRequireRunner runner) {
		addTask(taskId, 0, runner);
	}

	/**
	 * subId travels with the task unchanged and comes back as onNetFinished's second argument.
	 */
	public void addTask(final int taskId, final int subId, final NetRequireRunner runner) {
		if (mReleased || runner == null) return;
		final ITransactionListener listener = mListener;
		mPending++;
		if (listener != null) listener.onShowProgress(taskId);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final ResponseResult result = toResult(runTask(runner));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPending--;
						if (mReleased || listener == null) return;
						listener.onHideProgress(taskId);
						listener.onNetFinished(taskId, subId, result);
						// all tasks done (none added meanwhile): task -1
						if (mPending == 0 && !mReleased) listener.onNetFinished(-1, 0, new ResponseResult(0, ""));
					}
				});
			}
		});
	}

	private static Object runTask(NetRequireRunner runner) {
		try {
			return runner.onNetRequire(new ResponseResult());
		} catch (Throwable t) {
			Log.e(TAG, "task failed", t);
			return null;
		}
	}

	private static ResponseResult toResult(Object data) {
		if (data instanceof ResponseResult) {
			return (ResponseResult) data;
		}
		ResponseResult result = new ResponseResult();
		if (data == null) {
			result.code = ResponseResult.ResultErrNetwork.code;
			result.msg = ResponseResult.ResultErrNetwork.msg;
		} else {
			result.code = 0;
			result.mContent = data;
		}
		return result;
	}

	/**
	 * Called when the owner goes away: pending results are dropped and the dialog closes.
	 */
	public void release() {
		mReleased = true;
		mProgressCount = 0;
		dismissProgress();
	}
}
