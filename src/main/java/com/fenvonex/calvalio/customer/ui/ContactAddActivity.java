/*
 * Builds a menu of ways to add a contact and routes each tap, by the item's string resource id,
 * through onEvent to a search list, the contact import screens or a share panel for one social
 * platform. updateList fills the adapter, onItemClick turns a row into an id, and showShare builds
 * and shows the share panel on the UI thread. DownloadFromUrl is separate from the menu: it saves
 * a URL's body under external storage, then decodes and re-saves it as an image.
 */
package com.fenvonex.calvalio.customer.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.wigdet.Category;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.MenuAdapter;
import com.fenvonex.calvalio.customer.wigdet.PickPhotoTypeDialog;
import com.fenvonex.calvalio.service.DownloadService;
import com.evrira.util.ImageHelper;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class ContactAddActivity extends GDActivity implements AdapterView.OnItemClickListener {

	private PickPhotoTypeDialog mPickPhotoDialog;

	private ListView mListView;
	private MenuAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarContentView(R.layout.activity_add_contacts);
		setTitle("添加联系人");
		mListView = (ListView) findViewById(R.id.contact_list);
		updateList();
	}

	/**
	 * Category("") rows act as blank section breaks, and each Item carries a string resource id
	 * that later serves as its event id in onEvent.
	 */
	void updateList() {
		List<Object> items = new ArrayList<Object>();
		items.add(new Category(""));
		items.add(new Item(R.string.add_account_fromusername, R.drawable.addsearchfriend));
		items.add(new Category(""));
		items.add(new Item(R.string.add_account_fromacontact, R.drawable.addcontactfriend));
		items.add(new Item(R.string.add_account_fromweixin, R.drawable.addcontactfromweixin));
		items.add(new Item(R.string.add_account_fromweixincircle, R.drawable.addcontactfromweixincilcle));
		items.add(new Item(R.string.add_account_fromqq, R.drawable.addcontactfromqq));
		items.add(new Item(R.string.add_account_fromQZone, R.drawable.addcontactfromqzone));
		items.add(new Item(R.string.add_account_fromweibo, R.drawable.addcontactfromweibo));

		mAdapter = new MenuAdapter(this, items);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's string resource id doubles as the event id, so adding a menu entry needs a
		// matching case in onEvent.
		Item item = (Item) mAdapter.getItem(position);
		onEvent(item.mId);
	}

	@Override
	public synchronized boolean onEvent(int id) {
		switch (id) {
			case R.string.add_account_fromusername:
				ContactListActivity.startListActivity(this, ContactSearchListActivity.class);

				break;
			case R.string.add_account_fromacontact:
				// The Config flag decides whether the import has already run; if it has, the
				// result screen opens instead of starting the import again.
				if (Config.getInstance().getIsImported()) {
					startActivity(ContactImportResultActivity.class);
				} else {
					startActivity(ContactImportActivity.class);
				}
				break;
			case R.string.add_account_fromweixin:
				// Each share case passes a platform name that showShare hands to
				// OnekeyShare.setPlatform.
				showShare("Wechat");
				break;
			case R.string.add_account_fromweixincircle:
				showShare("WechatMoments");
				break;
			case R.string.add_account_fromqq:
				showShare("QQ");
				break;
			case R.string.add_account_fromQZone:
				showShare("QZone");
				break;
			case R.string.add_account_fromweibo:
				showShare("SinaWeibo");
				break;

			default:
				return false;
		}
		return true;
	}

	/**
	 * The new thread only posts a Runnable back with runOnUiThread, so SDK init, building the
	 * share and showing it all happen on the UI thread.
	 */
	private void showShare(String platform) {
		final String temp = platform;
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The SDK is initialised before each share is built.
						ShareSDK.initSDK(ContactAddActivity.this);
						final OnekeyShare oks = new OnekeyShare();
						// setPlatform is called only when a name is given; with an empty name the
						// platform is left unset.
						if (!TextUtils.isEmpty(temp)) {
							oks.setPlatform(temp);
						}
						oks.disableSSOWhenAuthorize();


						// The invitation link is the "demo" web service base URL plus the share
						// page and the current member id, so it points at this user's page.
						String titleUrl = mApp.getWebServiceController("demo").getUrl() + "/app/share/html/guwen_detail.html?memberId=" + mApp.mUserInfo.memberId;
						String image = new ImageWrapper(ContactAddActivity.this).getLogoUrl(mApp.mUserInfo.logoUrl);
						String title = "微歌";
						String text = "我在用微歌邀请你派对，人多更优惠，快来参加我的活动吧！";
						// QQ and QZone share with a title link and site info; other platforms with a plain url
						if(!"QZone".equals(temp) && !"QQ".equals(temp)) {
							oks.setTitle(title);
							oks.setText(text);
							oks.setImageUrl(image);
							oks.setDialogMode();
							oks.setUrl(titleUrl);
						}else {
							oks.setTitle(title);
							oks.setTitleUrl(titleUrl);
							oks.setText(text);
							oks.setImageUrl(image);
							oks.setSite(title);
							oks.setSiteUrl(titleUrl);
						}
						oks.show(ContactAddActivity.this);
					}
				});
			}
		}).start();
	}




	/**
	 * Writes the body to <external storage>/xmls/<name from DownloadService.getFileName>,
	 * replacing any file of that name, then decodes it capped by maxPixels and returns the path
	 * from ImageHelper.saveImage. It returns null on any IOException.
	 */
	public String DownloadFromUrl(String DownloadUrl, int maxPixels) {
		try {
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/xmls");
			// The folder is created on first use so the FileOutputStream below has a parent
			// directory.
			if (dir.exists() == false) {
				dir.mkdirs();
			}
			URL url = new URL(DownloadUrl);
			String fileName = DownloadService.getFileName(url.getFile());
			File file = new File(dir, fileName);

			long startTime = System.currentTimeMillis();
			Log.d("DownloadManager", "download begining");
			Log.d("DownloadManager", "download url:" + url);
			Log.d("DownloadManager", "downloaded file name:" + fileName);
			/*
			 * Open a connection to that URL.
			 */
			URLConnection ucon = url.openConnection();

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}

			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baf.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
			// Whole seconds by integer division, so a 1500 ms download logs as 1 sec.
			Log.d("DownloadManager",
					"download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
			String path = file.getAbsolutePath();
			File download = new File(path);
			// A file Uri lets the content resolver open the saved file for decoding.
			Uri uri1 = Uri.fromFile(download);
			return ImageHelper.saveImage(ImageHelper.decodeBitmap(getContentResolver(), uri1, maxPixels));
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("DownloadManager", "Error: " + e);
		}

		return null;
	}
}
