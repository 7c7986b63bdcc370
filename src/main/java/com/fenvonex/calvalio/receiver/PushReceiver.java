/*
 * Handles push broadcasts, choosing by the int extra "action". Action 10001 plays a sound and
 * vibrates. It then parses the byte payload as JSON into a NotifyMessage, updates Config, posts a
 * notification that opens an activity chosen by openType and then newsType, and may play a sound.
 * Action 10002 stores the push client id in DeviceConfig.pushID, then starts DownloadService with
 * the auto-login request. Other actions are ignored, and any exception is logged rather than
 * thrown.
 */
package com.fenvonex.calvalio.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.app.Notification;
import android.util.Log;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.NotifyMessage;
import com.fenvonex.calvalio.customer.ui.MessageListActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReceiveListNewActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReserveListNewActivity;
import com.fenvonex.calvalio.customer.ui.WebViewActivity;
import com.fenvonex.calvalio.customer.utils.MediaPlayerUtils;
import com.fenvonex.calvalio.service.DownloadService;
import com.fenvonex.calvalio.service.SoundManager;
import com.calvalio.weik.mobile.R;

import org.codehaus.jackson.map.ObjectMapper;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// getInt returns 0 when "action" is absent, which falls to the default case. A null
			// extras bundle throws here and is caught by the outer catch.
			Log.d("PushReceiver", "onReceive() action=" + bundle.getInt("action"));
			bundle.getInt("action");
			switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				bundle.getString("taskid");
				bundle.getString("messageid");

				// The singleton is initialised with this context on every push before it plays, so
				// play never runs on an uninitialised manager.
				SoundManager mSoundManager = SoundManager.getInstance();
				mSoundManager.init(context);
				mSoundManager.play(SoundManager.Sound_Notify);

				// Sound and vibration (2000 ms) happen before the payload check, so they run even
				// for a message with no payload.
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(2000);
				if (payload != null) {
					// Decodes with the platform default charset, which is UTF-8 on Android.
					String data = new String(payload);

					// If readValue throws, resp stays null. The log line below then throws, and
					// the outer catch logs it and ends handling.
					NotifyMessage resp = null;
					try {
						ObjectMapper mapper = new ObjectMapper();
						resp = mapper.readValue(data, NotifyMessage.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d("HTTP", "HTTP openType: " + resp.openType + " newsType: " + resp.newsType);
					// openType 1 opens typeValue as a URL in WebViewActivity. Any other value is
					// routed by newsType to an order list or the message list.
					switch (resp.openType) {
					case 1:// 打开固定链接
						Intent webIntent = new Intent(context, WebViewActivity.class);
						webIntent.putExtra("title", resp.title);
						webIntent.putExtra("url", resp.typeValue);
						webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// openType is passed as the notification id, so a later message with the
						// same openType replaces this notification.
						showNotify(context, resp.title, resp.content, resp.openType, webIntent);
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
						r.play();
						break;
					default:// 系统默认处理
						switch (resp.newsType) {
						case 192:// 申请服务
							// Every newsType branch calls addOrder(500) before posting its
							// notification.
							Config.getInstance().addOrder(500);
							showNotify(context, resp.title, resp.content, resp.openType, OrderOfReceiveListNewActivity.getIntent(context, true));
							// A title equal to this exact string starts MediaPlayerUtils on a new
							// thread instead of the default notification ringtone.
							if ("请求服务".equals(resp.title)) {
								new Thread(){
									@Override
									public void run() {
										MediaPlayerUtils.getInstance(context).startPlay();
									};
								}.start();
							} else {
								Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notificationSound);
								ringtone.play();
							}
							break;
						case 196:// 打开订单预约
							if("申请结算".equals(resp.title)){
								// For this title the current epoch time in milliseconds is stored
								// as a string, before the order is added.
								Config.getInstance().setOrderClearingOperation(String.valueOf(System.currentTimeMillis()));
							}
							Config.getInstance().addOrder(500);
							showNotify(context, resp.title, resp.content, resp.openType, OrderOfReserveListNewActivity.getIntent(context, true));
							Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notificationSound);
							ringtone.play();
							break;
						case 197:// 打开消息列表
							Config.getInstance().addOrder(500);
							// This branch calls updateUserInfo(2), while 198 calls
							// updateUserInfo(1). Unlike the other newsType branches, this one
							// plays no ringtone.
							Config.getInstance().updateUserInfo(2);
							Intent intentActivity = new Intent(context, MessageListActivity.class);
							intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showNotify(context, resp.title, resp.content, resp.openType, intentActivity);
			
							break;
						case 198:// 打开消息列表
							Config.getInstance().updateUserInfo(1);
							Config.getInstance().addOrder(500);
							intentActivity = new Intent(context, MessageListActivity.class);
							intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showNotify(context, resp.title, resp.content, resp.openType, intentActivity);
							Uri notification3 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r3 = RingtoneManager.getRingtone(context.getApplicationContext(), notification3);
							r3.play();
							break;
						case 200:
							Config.getInstance().addOrder(500);
							Config.getInstance().setWeiXinCount(1);
							// Type 200 sets the WeiXin count to 1 and keeps the message's infoId
							// as the WeiXin order id.
							Config.getInstance().setWeiXinOrderId(resp.infoId);
							intentActivity = new Intent(context, MessageListActivity.class);
							intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showNotify(context, resp.title, resp.content, resp.openType, intentActivity);
							Uri notification2 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r2 = RingtoneManager.getRingtone(context.getApplicationContext(), notification2);
							r2.play();
							break;
						default:
							Config.getInstance().addOrder(500);
							intentActivity = new Intent(context, MessageListActivity.class);
							intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							showNotify(context, resp.title, resp.content, resp.openType, intentActivity);
							Uri notification1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r1 = RingtoneManager.getRingtone(context.getApplicationContext(), notification1);
							r1.play();
							break;
						}
						break;
					}
				}

				break;
			case 10002:
				// 获取ClientID(CID)
				DeviceConfig.pushID = bundle.getString("clientid");
				Intent i = new Intent(context, DownloadService.class);
				Bundle buddle = new Bundle();
				// The "op" extra tells DownloadService which request to run.
				buddle.putInt("op", DownloadService.NET_REQ_AUTO_LOGIN);
				i.putExtras(buddle);
				context.startService(i);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("PushReceiver", "onReceive() failed", e);
		}
	}

	/**
	 * Posts an auto-cancelling notification whose tap launches the given intent, using id as the
	 * notification id. Request code 0 with FLAG_UPDATE_CURRENT means intents that compare equal
	 * share one PendingIntent, and the newest extras replace older ones.
	 */
	private void showNotify(Context context, String title, String content, int id, Intent intent) {
		// Prepare intent which is triggered if the
		// notification is selected
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		mBuilder.setAutoCancel(true);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent,
		        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(id, mBuilder.build());
	}

}
