/*
 * Shows the settings menu and turns each menu tap or logout-button press into an action through
 * one onEvent switch. updateList rebuilds the menu from the current login state on create and on
 * every resume. onItemClick passes a tapped row's Item id into onEvent, so menu rows and the
 * button share the same dispatch. When a version reply in onNetFinished reports a newer build, it
 * drives update and reminderDalog, which share the dialog field so a finished download can close
 * the prompt. The static helpers delete the direct files of app storage directories.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.Version;
import com.fenvonex.calvalio.customer.wigdet.Category;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.MenuAdapter;
import com.fenvonex.calvalio.customer.wigdet.VersionUpdateDialog;
import com.bravobex.studio.activity.PopupDialog;
import com.bravobex.studio.util.DeviceUtil;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends GDActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView mList;
	private MenuAdapter mAdapter;
	/**
	 * Request code for the password screen; onActivityResult matches it to close settings after a
	 * successful change.
	 */
	private static final int CHANGE_PASSWOED = 1;
	Button mLogoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_my_setting);

		getGDActionBar().setTitle("设置");

		mLogoutBtn = (Button) findViewById(R.id.button_logout);
		mLogoutBtn.setOnClickListener(this);

		updateList();
	}

	@Override
	protected void onResume() {
		// The list is rebuilt here as well as in onCreate, so the change-password row appears or
		// disappears after the user logs in or out elsewhere and comes back.
		updateList();

		// The button label follows mUserInfo, and onEvent uses the same null test to choose
		// between opening login and logging out.
		if (mApp.mUserInfo != null) {
			mLogoutBtn.setText("注销登录");
		} else {
			mLogoutBtn.setText("请先登录");
		}
		super.onResume();
	}

	void updateList() {
		List<Object> items = new ArrayList<Object>();
		// Empty-titled Category rows split the menu into two groups: account actions first, then
		// version and cache cleanup.
		items.add(new Category(""));
		// Change password is offered only to a logged-in user.
		if(mApp.isLogined()){
			items.add(new Item(R.string.settting_change_pwd));
		}
		items.add(new Item(R.string.settting_feedback));
		items.add(new Item(R.string.settting_about));
		items.add(new Category(""));
		// The version row's subtitle is built from the installed version name and the SCM_NUMBER
		// string resource.
		items.add((new Item(R.string.settting_version, this
				.getString(R.string.settting_version_tip,
						DeviceUtil.getVersionName(this),
						getString(R.string.SCM_NUMBER)))));
		items.add((new Item(R.string.settting_cleanup)));

		// Each call makes a fresh MenuAdapter and sets the listeners again on the same ListView.
		mList = (ListView) findViewById(R.id.list);
		mAdapter = new MenuAdapter(this, items);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setOnItemLongClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
		case R.id.button_logout:
			if (mApp.mUserInfo == null) {

				Intent intent = new Intent(SettingActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				// Logout clears session state in order: app-level and web-service logout, then the
				// in-memory user, then the stored auto-login credentials, before updateUserInfo
				// persists the config.
				mApp.logout(null);
				mApp.getWebServiceController("").logout();
				mApp.mUserInfo = null;
				Config.getInstance().setAutoLogin(false, null, null);
				Config.getInstance().updateUserInfo();
	            // The stored third-party type selects the ShareSDK platform. Its account is
	            // removed only when a platform is found and its authorization is still valid, and
	            // the type is then blanked so a later logout does not repeat this.
	            Platform plat = ShareSDK.getPlatform(Config.getInstance().getThirdPartyLoginType());  
                if((plat != null)&&(plat.isAuthValid())){
                	plat.removeAccount();
                }
                Config.getInstance().setThirdPartyLoginType("");
				goHome();
			}
			break;
		case R.string.settting_city:
			Intent cityIntent = new Intent(this, ChooseCityActivity.class);
			startActivity(cityIntent);
			break;
		case R.string.settting_change_pwd:
			startActivityForResult(ChangePasswordActivity.class, CHANGE_PASSWOED);
			break;
		case R.string.settting_feedback:
			Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.string.settting_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.string.settting_version:
			// Passes the installed version code as the baseline for the version check.
			this.checkVersion(this,1, DeviceUtil.getVersionCode(this));
			break;
		case R.string.settting_cleanup:
			// Only the external cache directory is cleared, and the toast is shown even when
			// storage is not mounted and nothing was deleted.
			cleanExternalCache(this);
			showToast("缓存清除成功");
			break;
		case R.string.settting_contact_us:
			// The screen size is handed to PopupDialog.show for laying out the phone-number
			// dialog.
			WindowManager winManage = this.getWindowManager();
			Display winDisplay = winManage.getDefaultDisplay();
			int winHeight = winDisplay.getHeight();
			int winWeight = winDisplay.getWidth();
			PopupDialog dialog = new PopupDialog(this);
			dialog.setTitle("联系电话");
			TextView textView = new TextView(this);
			textView.setText(R.string.service_phone);
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			dialog.setContentView(textView);
			dialog.setPositiveButton("确定", new PopupDialog.DialogOnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming dials the service number directly with ACTION_CALL and then
					// closes settings.
					Intent intentphone = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:"
									+ SettingActivity.this
											.getString(R.string.service_phone)));
					SettingActivity.this.startActivity(intentphone);
					SettingActivity.this.finish();
				}
			});
			dialog.setNegativeButton("取消", new PopupDialog.DialogOnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			dialog.show(textView, winWeight, winHeight);
			break;
		// Unhandled ids return false, so the caller knows the event was not consumed.
		default:
			return false;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row's Item id is a string resource id, which is why onEvent uses R.string cases for
		// menu rows and R.id for the button.
		Item item = (Item) mAdapter.getItem(position);
		onEvent(item.mId);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Item item = (Item) mAdapter.getItem(position);
		boolean control = false;

		// A long press on the version row calls mApp.updateAppForTesting and consumes the event;
		// any other row returns false.
		switch (item.mId) {
		case R.string.settting_version:
			mApp.updateAppForTesting();
			control = true;
			break;
		default:
			break;
		}

		return control;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK return from the password screen closes settings; a cancelled change
		// leaves it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGE_PASSWOED:
				finish();
				break;
			 
			default:
				break;
			}
		}
	}

	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 删除外部缓存目录下文件
	 */
	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir is consulted only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的文件
	 */
	private static void deleteFilesByDirectory(File directory) {
		// Null, missing or non-directory targets are ignored. Only direct children are deleted,
		// and File.delete does not remove a subdirectory that still has contents, so nested files
		// survive.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * 删除sharedPreference下缓存
	 */
	public static void cleanSharedPreference(Context context) {
		// The shared_prefs path is built by hand from the package name rather than obtained from
		// the Context.
		deleteFilesByDirectory(new File("/data/data/"
				+ context.getPackageName() + "/shared_prefs"));
	}

	@Override
	public synchronized void onNetFinished(int taskId, int subId,
			ResponseResult result) {
		switch (taskId) {
		case 1000://软件版本访问结果
			// An update is offered only when the server's versionCode is higher than the installed
			// one, and forceUpgrade 0 marks it as ordinary. For example, installed 12 and server
			// 13 with forceUpgrade 1 leads to update(this, false).
			if (result.code == 0) {
				Version vs = (Version) result.mContent;
				if(vs != null){
					if (DeviceUtil.getVersionCode(this) < vs.versionCode) {
						update(this,vs.forceUpgrade==0);
					}
				}
			}else{
				showToast(result.msg);
			}
			break;
		default:
			break;
		}
	}
	
	private void update(final Context context,final boolean isOrdinary){
		// Lets the update agent check on any network and turns off its own popup, so the dialog
		// from reminderDalog is the only prompt.
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		UmengUpdateAgent.setUpdateAutoPopup(false); 
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() { 
            @Override 
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) { 
                switch (updateStatus) { 
                // Status 0 is the has-update case; any other status shows nothing.
                case 0: // has update 
                	UmengUpdateAgent.isIgnore(context, updateInfo);//判断是否忽略
                	reminderDalog(context,updateInfo,isOrdinary);
                    break; 
                default:
                    break; 
                } 
            } 
        }); 
		
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {

            }

            @Override
            public void OnDownloadUpdate(int progress) {

            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                // Closes the prompt created by reminderDalog once a download ends, whatever the
                // result.
                dialog.dismiss();
            }
        });
		
		// The listeners are registered before this call because the agent reports back through
		// them.
		UmengUpdateAgent.update(context); 
	}
	
	/**
	 * Shared between reminderDalog and the download listener, so the download-end callback can
	 * dismiss the current prompt.
	 */
	private VersionUpdateDialog dialog;
    private void reminderDalog(final Context context,final UpdateResponse updateInfo,final boolean isOrdinary){
        dialog = new VersionUpdateDialog(context, updateInfo.updateLog,isOrdinary,
                new VersionUpdateDialog.OnVersionUpdateClickListener() {
                    @Override
                    public void onVersionUpdateClick(View view) {
                        if (view != null) {
                            switch (view.getId()){
                                // If the package is already downloaded, it is installed and the
                                // dialog closed. Otherwise a download starts and the dialog stays
                                // open until OnDownloadEnd dismisses it.
                                case R.id.dialog_ok:
                                    File appFile= UmengUpdateAgent.downloadedFile(context, updateInfo);
                                    if (appFile != null){
                                        UmengUpdateAgent.startInstall(context, appFile);
                                        dialog.dismiss();
                                    }else{
                                        UmengUpdateAgent.startDownload(context, updateInfo);
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    }
                });
        dialog.show();
    }
}
