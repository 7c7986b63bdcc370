/*
 * Lets the user pick photos from one album group for a circle post. The group key from the intent
 * selects a path list in CompanyCircleAlbumGroupManager, which is loaded into the adapter; the
 * adapter is built with the caller's selectedCount and reports changes through updateSelectCount.
 * The done item returns the selected paths as "result" with RESULT_OK, the preview button opens
 * ImageActivity on the selected paths, and tapping a grid cell opens it on the whole group.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fenvonex.calvalio.customer.utils.ListUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @see 发表圈子照片选择预览界面
 */
public class CompanyCircleAlbumPreviewActivity extends GDActivity implements CompanyCircleAlbumPreviewAdapter.OnListener ,AdapterView.OnItemClickListener {
	public static final String KEY_GROUP = "key_group";

	private CompanyCircleAlbumPreviewAdapter mAdapter;

	private GridView mGridView;
	private Button mNum;

	private int selectedCount;

	/**
	 * The key and "selectedCount" extras are the ones onCreate reads back.
	 */
	public static Intent getIntent(Context context, String group, int selectedCount){
		Intent intent = new Intent(context, CompanyCircleAlbumPreviewActivity.class);
		intent.putExtra(KEY_GROUP, group);
		intent.putExtra("selectedCount",selectedCount);
		return  intent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.fragment_company_circle_album_preview);
		getGDActionBar().setTitle("选择照片");
		getGDActionBar().addItem("完成",R.id.commit);

		selectedCount = getIntent().getIntExtra("selectedCount",0);

		mGridView = (GridView) findViewById(R.id.grid_view);
		mNum = (Button) findViewById(R.id.pic_show);
		mNum.setOnClickListener(this);
		mAdapter = new CompanyCircleAlbumPreviewAdapter(this,selectedCount);
		mAdapter.setOnListener(this);
		mGridView.setAdapter(mAdapter);

		List<String> list = CompanyCircleAlbumGroupManager.getInstance().
				getListForKey(getIntent().getStringExtra(KEY_GROUP));
		// Item clicks are wired only when the group has paths, so an empty group leaves a grid
		// with no click handler.
		if(list.size()>0){
			mAdapter.getDateList().addAll(list);
			mAdapter.notifyDataSetChanged();
			mGridView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void updateSelectCount(int count) {
		// Zero or below shows the plain label; a count of 3 shows "预览(3)".
		if(count<=0) {
			mNum.setText("预览");
		}else{
			mNum.setText("预览(" + String.valueOf(count) + ")");
		}
	}

	@Override
	public synchronized boolean onEvent(int eventId) {
		switch (eventId) {
			case R.id.commit:
				List<String> list  = mAdapter.getSelectList();
				if (ListUtil.isEmpty(list)) {
					showToast("请选择上传的图片");
				} else {
					Intent intent = new Intent();
					// The list is cast to Serializable to fit in the extra; the caller reads it
					// under "result".
					intent.putExtra("result", (Serializable) list);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			case R.id.pic_show:
				List<String> pictrues = mAdapter.getSelectList();
				if (ListUtil.isEmpty(pictrues)) {
					showToast("请选择预览的图片");
				} else {
					ImageActivity.startActivity(this, "图片预览", (ArrayList<String>) mAdapter.getSelectList(), 0, false);
				}
				break;
			default:
				// Unhandled ids go to the base class; handled ones return true.
				return super.onEvent(eventId);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens at the tapped position across every path in the group, not only the selected ones.
		ImageActivity.startActivity(this, "图片预览", (ArrayList<String>) mAdapter.getDateList(), position, false);
	}
}
