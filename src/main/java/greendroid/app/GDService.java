package greendroid.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evrira.base.transaction.ITransactionListener;
import com.fenvonex.calvalio.customer.data.ResponseResult;

/**
 * A started service with the same network task runner as GDActivity: the work runs off the main
 * thread and its result comes to onNetFinished on the main thread. It shows no progress.
 */
public class GDService extends Service implements ITransactionListener {
	private static final String TAG = "GDService";

	public NetworkManager mNetworkManager = new NetworkManager(this, this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mNetworkManager.release();
		super.onDestroy();
	}

	public void addTask(int taskId, NetworkManager.NetRequireRunner runner) {
		mNetworkManager.addTask(taskId, runner);
	}

	public void addTask(int taskId, int subId, NetworkManager.NetRequireRunner runner) {
		mNetworkManager.addTask(taskId, subId, runner);
	}

	@Override
	public void onShowProgress(int taskId) {
	}

	@Override
	public void onHideProgress(int taskId) {
	}

	@Override
	public void onNetProgress(int taskId, int progress) {
	}

	@Override
	public void onNetError(int taskId, String error) {
	}

	@Override
	public void onNetFinished(int taskId, int subId, ResponseResult result) {
		Log.v(TAG, "onNetFinished " + taskId + "/" + subId + " code " + result.code);
	}
}
