/*
 * Shows the mentor's service-management screen: avatar, shortened nickname, hotline number and a
 * list of the mentor's shops, plus buttons that lead to package, discount, gift and service-item
 * screens. onCreate queues two background requests, one for the mentor's businesses and one for
 * the service list. onNetFinished stores each result and rebuilds the screen through updateList.
 * The shop result is first flattened into the comma-separated mUserInfo.mentorShopName, which
 * updateList splits again. Editing the hotline goes through an input dialog, changes the shared
 * user object at once and calls commitData; the reply either keeps the change and closes the
 * screen or restores the old number.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.ServList;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.fenvonex.calvalio.customer.wigdet.InputDialog;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.MenuAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;
import greendroid.app.GDListActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MentorApplyInfoActivity extends GDActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Task ids passed to addTask; onNetFinished switches on the same values to tell the three
     * replies apart.
     */
    private static final int NET_REQ_COMMIT = 10;
    private static final int NET_REQ_SRV_LIST = 100;
    private static final int NET_REQ_SHOP_LIST = 110;
    private MenuAdapter mAdapter;
    /**
     * Replaced by the service-list reply in onNetFinished.
     */
    List<Content> mListItems = new ArrayList<Content>();
    /**
     * Replaced by the shop reply; each entry is cast to Business when the shop names are rebuilt.
     */
    List<Content> mListShops = new ArrayList<Content>();
    /**
     * Set in onCreate to the same object as mApp.mUserInfo, so writes to mentorMobile here are
     * seen through mApp as well.
     */
    private Contact mUserInfo;
    /**
     * Hotline value from before the latest edit, written back if the commit reply carries a
     * non-zero code.
     */
    private String mPrevMentorMobile;
    private int mPhotoType;
    private CircleImageView userLogo;
    private boolean hasPackged = false;
    private boolean hasDiscount = false;
    private boolean hasFree = false;
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    public ImageWrapper mImageWrapper;
    public DisplayImageOptions mCircleImageOptions;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MentorApplyInfoActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageWrapper=new ImageWrapper(this);
        setActionBarContentView(R.layout.vg_mentor_apply_info);

        getGDActionBar().setTitle("服务管理");
        serviceItemBtn = (TextView) findViewById(R.id.service_item_btn);
        serviceItemBtn.setOnClickListener(this);
        userLogo = (CircleImageView) findViewById(R.id.person_avatar);

        mUserInfo = mApp.mUserInfo;

        getMentorShops();
        getAllSrvListData();
    }

    /**
     * 刷新列表
     *
     */
    void updateList() {
        // The listeners are attached here rather than in onCreate, so these three buttons react
        // only after the first successful list reply.
        findViewById(R.id.business_package).setOnClickListener(this);
        findViewById(R.id.business_discount).setOnClickListener(this);
        findViewById(R.id.business_give).setOnClickListener(this);

        mImageWrapper.displayImage(mApp.mUserInfo.logoUrl, userLogo, mImageWrapper.getDefaultPersonLogo(this), null);

        // Names longer than five characters are cut to their first five, e.g. "abcdefgh" shows as
        // "abcde".
        if (mApp.mUserInfo.nickName.length() > 5) {
            ((TextView) findViewById(R.id.person_name)).setText(mApp.mUserInfo.nickName.substring(0, 5));
        } else {
            ((TextView) findViewById(R.id.person_name)).setText(mApp.mUserInfo.nickName);
        }

        ((TextView) findViewById(R.id.person_mobile)).setText(mApp.mUserInfo.mentorMobile);

        // Builds one Item per shop name with ids numbered from 1. For example, "X,Y," splits to
        // ["X","Y"] (split drops the trailing empty piece) and gives ids 1 and 2. An empty string
        // still splits to [""] and yields one blank item. A null mentorShopName makes split throw,
        // and the empty catch leaves the list empty.
        List<Object> items = new ArrayList<Object>();
        try {
            String shopNames[] = mApp.mUserInfo.mentorShopName.split(",");

            int i = 0;
            for (String shopName : shopNames) {
                Item mItem = new Item(++i, shopName, null, 0);
                items.add(mItem);
            }


        } catch (Exception e) {
        }

        // A new adapter is built on every call, so the second reply fully replaces the list made
        // by the first.
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new MenuAdapter(this, items);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    public boolean onEvent(int which) {
        boolean ret = true;
        // One intent is built up front and shared by the gift and discount cases, which differ
        // only in the srv_type extra (3 or 2).
        Intent intent = new Intent(this, DynamicListActivity.class);
        switch (which) {
            case R.id.commit:
            case R.id.tv_slidemenu_item_sub_title:
                ret = true;
                break;
            case R.id.business_package:
                GDListActivity.startListActivity(this, DynamicListActivity.class, 5, mApp.mUserInfo.memberId);
                ret = true;
                break;


            case R.id.service_item_btn:
                startActivity(ServiceItemActivity.getIntent(this));
                ret = true;
                break;

            case R.id.business_give:
                intent.putExtra("srv_type", 3);
                startActivity(intent);

                ret = true;
                break;
            case R.id.business_discount:
                intent.putExtra("srv_type", 2);
                startActivity(intent);

                ret = true;
                break;
            case R.string.about:
                WebViewActivity.startActivity(this, "娱乐顾问介绍", "file:///android_asset/protocol_mentor.html");
                ret = true;
                break;
            case R.string.account_mentor_phone:
                // The dialog limits input to 20 characters and starts with the current hotline.
                final InputDialog mDialog = new InputDialog(this);
                mDialog.show();
                mDialog.setTitle("修改娱乐热线");
                mDialog.getInputView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                mDialog.setContent(mUserInfo.mentorMobile);
                //提交
                mDialog.setOnCommitListener(new InputDialog.OnCommitListener() {
                    @Override
                    public void onCommit(DialogInterface dialog, String content) {
                        // Saves the old number before the optimistic update so that onNetFinished
                        // can roll back on failure.
                        mPrevMentorMobile = mUserInfo.mentorMobile;
                        mUserInfo.mentorMobile = content;
                        commitData("mentorMobile", content);
                        dialog.dismiss();
                    }
                });
                break;
            case R.string.account_mentor_business:
                Intent intent2 = new Intent(this, BusinessListActivity.class);
                intent2.putExtra("mode", 2);
                // The string resource id doubles as the request code, which onActivityResult
                // receives back.
                startActivityForResult(intent2, R.string.account_mentor_business);
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResultInner gets first refusal; when it returns true, the result is not
        // processed here.
        if (onActivityResultInner(requestCode, resultCode, data)) {
            return;
        }

        if (resultCode == RESULT_CANCELED) return;

        switch (requestCode) {
            // A result for R.id.commit is sent back through onEvent, where that id only returns
            // true.
            case R.id.commit: {
                onEvent(requestCode);
            }

            break;
        }
    }



    /**
     * Returns null when bytes is null; decode options are used only when given.
     */
    private Bitmap getPicFromBytes(byte[] bytes,
                                   BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
     * Exceptions from read propagate to the caller.
     */
    private byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;

    }

    /**
     * Maps the EXIF orientation of the file at path to 90, 180 or 270 degrees. Normal, unknown and
     * flipped orientations give 0. So does a file ExifInterface cannot open, because the
     * IOException leaves exifInterface null.
     */
    private int readPicDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    void getAllSrvListData() {

        // Runs in the background task; any exception is printed and null is returned instead of a
        // result.
        addTask(NET_REQ_SRV_LIST, mNetworkManager.new NetRequireRunner() {

            @Override
            public Object onNetRequire(ResponseResult resCtx) {

                Object res = null;

                try {
                    WebServiceController manager = (WebServiceController) mApp
                            .getWebServiceController("demo");
                    HashMap<String, String> params = new HashMap<String, String>();


                    // Asks for ServList contents with an empty parameter map.
                    res = manager.listContents(ServList.class.getSimpleName(), 0, 10, params, true, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return res;
            }
        });
    }

    void getMentorShops() {

        addTask(NET_REQ_SHOP_LIST, mNetworkManager.new NetRequireRunner() {

            @Override
            public Object onNetRequire(ResponseResult resCtx) {

                Object res = null;

                try {
                    WebServiceController manager = (WebServiceController) mApp
                            .getWebServiceController("demo");
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Filters the businesses by the current member's id.
                    params.put("mentorId", String.valueOf(mApp.mUserInfo.memberId));

                    res = manager.listContents("BusinessOfMentor", 0, 10, params, false, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return res;
            }
        });
    }

    @Override
    public synchronized void onNetFinished(int taskId, int subId, ResponseResult rest) {
        // Non-zero codes on the two list replies are ignored, so the screen keeps its previous
        // state.
        switch (taskId) {
            case NET_REQ_COMMIT:
                if (rest.code != 0) {
                    // Failure restores the number saved before the dialog's optimistic update.
                    // Success closes the screen.
                    mUserInfo.mentorMobile = mPrevMentorMobile;
                    showToast(rest.msg);
                } else {
                    showToast("提交成功，谢谢！");
                    finish();
                }

                break;

            case NET_REQ_SRV_LIST:

                if (rest.code != 0) {


                } else {
                    if (rest.mContent != null) {
                        mListItems = (List<Content>) rest.mContent;
                        int packgeCount = mListItems.size();
                        updateList();
                    }
                }

                break;
            case NET_REQ_SHOP_LIST:

                if (rest.code != 0) {


                } else {
                    if (rest.mContent != null) {
                        mListShops = (List<Content>) rest.mContent;
                        // Rebuilds the name string from scratch, e.g. businesses "X" and "Y" give
                        // "X,Y," for updateList to split.
                        mApp.mUserInfo.mentorShopName = "";
                        for (int i = 0; i < mListShops.size(); i++) {
                            Business mBusiness = (Business) mListShops.get(i);
                            mApp.mUserInfo.mentorShopName = mApp.mUserInfo.mentorShopName + mBusiness.name + ",";
                        }
                        updateList();
                    }
                }

                break;
        }

    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();

        // Positive angles turn the image clockwise. For 90, a 400x300 bitmap comes back as
        // 300x400; the true flag turns on filtering while resampling.
        matrix.postRotate(angle);

        // 创建新的图片
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private ListView mList;
    private TextView serviceItemBtn;

    @Override
    public void onItemClick(AdapterView<?> listView,
                            View view,
                            int pos, long id) {
        // Items carry the 1-based ids assigned in updateList, and that id, not the position, is
        // what onEvent receives.
        Item item = (Item) mAdapter.getItem(pos);
        onEvent(item.mId);

    }

    /**
     * Sends a single key/value change for the user identified by mUserInfo.userCode; the reply
     * arrives in onNetFinished as NET_REQ_COMMIT.
     */
    void commitData(final String keyName, final String keyValue) {
        addTask(NET_REQ_COMMIT, mNetworkManager.new NetRequireRunner() {
            @Override
            public Object onNetRequire(ResponseResult resCtx) {
                Object res = null;
                try {
                    WebServiceController manager = (WebServiceController) mApp
                            .getWebServiceController("demo");
                    res = manager.changeUserInfo(keyName, keyValue, mUserInfo.userCode, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return res;
            }
        });
    }
}
