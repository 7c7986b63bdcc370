/*
 * Collects a wish (party size, budget, contact, mobile, start time and duration) from a form,
 * fills the shared WishElement field by field, and checks it before going on. Taps reach onEvent
 * by view id. The shop label and the submit buttons both run onCreateWishAction, which checks the
 * inputs in a fixed order and stops at the first failure with a toast. With action 1 it puts the
 * wish in the Session under "myWish" and opens the shop chooser, which edits that wish's shopHash.
 * onActivityResult then handles login, map picking and the screens that follow, some of which lead
 * to goHome.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.ParamElement;
import com.fenvonex.calvalio.customer.data.WishElement;
import com.fenvonex.calvalio.customer.wigdet.TimePickWithDurationDialog;
import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.LocationUtil;
import com.bravobex.studio.util.Session;
import com.bravobex.studio.util.StringUtil;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MyWishActivity extends GDActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int ACTIVITY_LOGIN = 10;
    private final static int ACTIVITY_CHOOSE_BUSINESS = 11;
    private final static int ACTIVITY_WAITING = 12;
    private final static int ACTIVITY_WISH_DETAIL = 13;
    private final static int ACTIVITY_SELECT_MAP = 14;


    private View btnOK;
    private View btnRelease;
    private EditText priceTxt;
    private EditText contectTxt;
    private EditText mobileTxt;
    private TextView shopLabel;
    private TextView mTip;
    private TextView tv_consume_time;
    private TextView tv_consume_date;
    private TextView tv_consume_duration;

    /**
     * Two parallel arrays of four chips, the caption views and the value views, both indexed by
     * personIndex. onCreateWishAction reads personValue[personIndex] as the party-size text.
     */
    private TextView[] personTxt;
    private TextView[] personValue;
    private int personIndex;

    private final static int size = 4;
    /**
     * Filled step by step by onCreateWishAction; shopHash holds the shops picked in the chooser
     * screen.
     */
    private WishElement wish = new WishElement();
    private boolean mTestMode = false;
    /**
     * Set only by the map picker result, and used only in test mode when both are non-empty.
     */
    private String mLongitude;
    private String mLatitude;

    /**
     * Start of the booking and its length in minutes; both are replaced together when the time
     * dialog commits.
     */
    private Date mConsumeDate;
    private int mConsumeDuration;

    /**
     * Static formatters shared by every instance; the date pattern gives month and day with
     * Chinese unit suffixes.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat fmt_time = new SimpleDateFormat("HH:mm");

    private static SimpleDateFormat fmt_date = new SimpleDateFormat("MM月dd日");

    private ArrayList<ParamElement> personArr = new ArrayList<ParamElement>();
    /**
     * Taken once when the activity is built and never refreshed, so the wish time and the 15-day
     * limit both count from when the screen opened.
     */
    private Date mCurDate = new Date();
    private Calendar canlendard = Calendar.getInstance(); // 取当前日期。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Test mode is on only when the app_name resource equals this fixed test title; it
        // switches the address and coordinates to the map-picked values.
        mTestMode = getString(R.string.app_name).equals("微歌测试");
        super.setActionBarContentView(R.layout.screen_mywish);
        setTitle("我要抛单");
        registerComponent();
    }

    private void registerComponent() {
        View v = findViewById(R.id.shop_label);
        v.setOnClickListener(this);

        btnOK = (View) findViewById(R.id.btn_layout);
        btnOK.setOnClickListener(this);

        btnRelease = (View) findViewById(R.id.btn_release);
        btnRelease.setOnClickListener(this);

        View txtview = (View) findViewById(R.id.time_layout);
        txtview.setOnClickListener(this);

        // 人数选项
        findViewById(R.id.mywish_person_layout1).setOnClickListener(this);
        findViewById(R.id.mywish_person_layout2).setOnClickListener(this);
        findViewById(R.id.mywish_person_layout3).setOnClickListener(this);
        findViewById(R.id.mywish_person_layout4).setOnClickListener(this);
        // Only in test mode is mTip looked up and made clickable; otherwise it stays null, and
        // only its click leads to the map picker that writes into it.
        if (mTestMode) {
            mTip = (TextView) findViewById(R.id.tip);
            mTip.setOnClickListener(this);
            mTip.setText(LocationUtil.getInstance().getAddress());
        }

        priceTxt = (EditText) findViewById(R.id.mywish_ed_price);
        contectTxt = (EditText) findViewById(R.id.mywish_ed_contact);
        mobileTxt = (EditText) findViewById(R.id.mywish_ed_mobile);

        shopLabel = (TextView) findViewById(R.id.shop_label);
        // Prefills the contact and mobile from a logged-in user; the login result later fills the
        // same fields, but only where they are still empty.
        if (mApp.mUserInfo != null) {
            contectTxt.setText(mApp.mUserInfo.trueName);
            mobileTxt.setText(mApp.mUserInfo.mobile);
        }

        // registerArray must run before changePersonStyle, because it fills personTxt, which
        // changePersonStyle indexes.
        reloadInfo();
        registerArray();

        // 默认选中第二个人数选项
        wish.mWishPerson = "105";
        changePersonStyle(1);

    }

    private void registerArray() {
        personTxt = new TextView[size];
        personTxt[0] = (TextView) findViewById(R.id.mywish_person_txt1_1);
        personTxt[1] = (TextView) findViewById(R.id.mywish_person_txt1_2);
        personTxt[2] = (TextView) findViewById(R.id.mywish_person_txt1_3);
        personTxt[3] = (TextView) findViewById(R.id.mywish_person_txt1_4);

        personValue = new TextView[size];
        personValue[0] = (TextView) findViewById(R.id.mywish_person_txt2_1);
        personValue[1] = (TextView) findViewById(R.id.mywish_person_txt2_2);
        personValue[2] = (TextView) findViewById(R.id.mywish_person_txt2_3);
        personValue[3] = (TextView) findViewById(R.id.mywish_person_txt2_4);

        tv_consume_time = (TextView) findViewById(R.id.mywish_consume_time);
        tv_consume_date = (TextView) findViewById(R.id.mywish_consume_date);
        tv_consume_duration = (TextView) findViewById(R.id.mywish_consume_duration);

        // Default start is three hours from now on the hour: opened at 14:25, the form shows
        // 17:00. Seconds are left as they were.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 3);
        calendar.set(Calendar.MINUTE, 0);
        mConsumeDate = calendar.getTime();

        mConsumeDuration = 60; // 60分钟

        updateConsumeDate();
    }

    /**
     * Rewrites all three labels from mConsumeDate and mConsumeDuration; it is called after either
     * one changes.
     */
    private void updateConsumeDate() {
        tv_consume_date.setText(fmt_date.format(mConsumeDate));
        tv_consume_time.setText(fmt_time.format(mConsumeDate));
        tv_consume_duration.setText(StringUtils.formatHours(mConsumeDuration));
    }

    private void onCreateWishAction(int action) {
        try {
            String price = priceTxt.getText().toString();
            String contect = contectTxt.getText().toString();
            String mobile = mobileTxt.getText().toString();

            if (StringUtil.isNull(wish.mWishPerson)) {
                showToast("请选择消费人数");
            } else {
                // When personArr has an entry at personIndex, its paramId replaces the id set by
                // onEvent; otherwise the chip's own id stays.
                if (personIndex < personArr.size()) wish.mWishPerson = personArr.get(personIndex).paramId;
                wish.mWishPersonStr = personValue[personIndex].getText().toString();

                // Empty, zero or negative prices stop here. Non-numeric text makes Float.valueOf
                // throw, which the catch at the end only prints, so no toast is shown.
                if (StringUtil.isNull(price) || Float.valueOf(price) <= 0) {
                    showToast("请输入预算价格");
                } else {
                    // The address comes from the map-picked tip text in test mode, and otherwise
                    // from the current location.
                    if (mTestMode) {
                        wish.address = mTip.getText().toString();
                    } else {
                        wish.address = LocationUtil.getInstance().getAddress();
                    }


                    wish.mWishPrice = Double.valueOf(price);
                    wish.mWishContect = contect;
                    wish.mWishMobile = mobile;
                    wish.mWishTime = DateUtil.toTimeStr(mCurDate);


                    // End time is the start plus the duration in minutes: 17:00 plus 90 gives
                    // 18:30.
                    wish.consumeStartTime = DateUtil.toTimeStr(mConsumeDate);
                    Calendar canlendar = Calendar.getInstance();
                    canlendar.setTime(mConsumeDate);
                    canlendar.add(Calendar.MINUTE, mConsumeDuration);
                    wish.consumeEndTime = DateUtil.toTimeStr(canlendar);

                    wish.consumInterval = 3;
                    wish.consumDate = DateUtil.toLongDateStr(mConsumeDate);
                    wish.endTime = DateUtil.toLongDTDateStr(canlendar);
                    // Whole hours by integer division: 90 minutes gives 1, and 30 gives 0.
                    wish.consumDuration = mConsumeDuration / 60;
                    // 选择天数-当前时间
                    long interval = mConsumeDate.getTime() - mCurDate.getTime();
                    if (interval > 15L * 24 * 60 * 60 * 1000) {
                        showToast("请发布15天之内的心愿单");
                    } else {
                        // With no user, the login screen opens and submission stops. After login
                        // only the empty contact fields are filled, and the user must tap again.
                        if (mApp.mUserInfo == null) {
                            startActivityForResult(LoginActivity.class, ACTIVITY_LOGIN);
                        } else {
                            if (StringUtil.isNull(wish.mWishContect)) {
                                showToast("请输入联系人姓名");
                            } else {
                                if (!StringUtil.isMobile(wish.mWishMobile)) {
                                    showToast("请输入正确的联系电话");
                                } else {
                                    wish.memberId = String.valueOf(mApp.mUserInfo.memberId);

                                    // /纬度latitude，经度longitude
                                    if (mTestMode && !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
                                        wish.latitude = mLatitude;
                                        wish.longitude = mLongitude;
                                    } else {
                                        wish.latitude = String.valueOf(LocationUtil.getInstance().getLatitude());
                                        wish.longitude = String.valueOf(LocationUtil.getInstance().getLongitude());
                                    }

                                    // Action 0 ends once the wish is filled and checked. Action 1
                                    // hands the wish to the chooser through the Session key
                                    // "myWish", which that screen reads in onCreate.
                                    switch (action) {
                                        case 0:
                                            break;
                                        case 1:
                                            Session.getSession().put("myWish", wish);
                                            startActivityForResult(MyWishChooseBusinessActivity.class,
                                                    ACTIVITY_CHOOSE_BUSINESS);
                                            break;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEvent(int viewId) {
        // Returns true for the ids handled here and false for any other.
        switch (viewId) {
            case R.id.tip:
                startActivityForResult(SelectMapActivity.class, ACTIVITY_SELECT_MAP);
                break;
            case R.id.shop_label:
                onCreateWishAction(1);

                break;
            case R.id.btn_layout:
            case R.id.btn_release:
                onCreateWishAction(0);
                break;
            case R.id.time_layout:
                showTimePickerDialog();
                break;
            // Each chip writes its own fixed id and highlights its own index; the id and the index
            // must stay paired.
            case R.id.mywish_person_layout1:
                wish.mWishPerson = "104";
                changePersonStyle(0);
                break;
            case R.id.mywish_person_layout2:
                wish.mWishPerson = "105";
                changePersonStyle(1);
                break;
            case R.id.mywish_person_layout3:
                wish.mWishPerson = "106";
                changePersonStyle(2);
                break;
            case R.id.mywish_person_layout4:
                wish.mWishPerson = "127";
                changePersonStyle(3);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Shows how many shops are already in wish.shopHash, with the count in red, or a default
     * prompt when there are none.
     */
    private void reloadInfo() {
        int size = wish.shopHash.size();
        if (size > 0) {
            shopLabel.setText(Html.fromHtml("已指定<font color='red'>" + size + "</font>个商家"));
        } else {
            shopLabel.setText("发给指定商家");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, except from the wish-detail screen, which leads to goHome
        // whatever its result.
        if (resultCode == RESULT_CANCELED && requestCode != ACTIVITY_WISH_DETAIL) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY_LOGIN:
                if (mApp.mUserInfo != null) {
                    if (StringUtil.isNull(contectTxt.getText().toString())) {
                        contectTxt.setText(mApp.mUserInfo.trueName);
                    }

                    if (StringUtil.isNull(mobileTxt.getText().toString())) {
                        mobileTxt.setText(mApp.mUserInfo.mobile);
                    }
                }
                break;
            case ACTIVITY_SELECT_MAP:
                // The map picker returns the address and coordinates as string extras; the
                // coordinates are kept for the next submission in test mode.
                String address = data.getStringExtra("address");
                mLatitude = data.getStringExtra("latitude");
                mLongitude = data.getStringExtra("longitude");

                mTip.setText(address);
                return;
            case ACTIVITY_CHOOSE_BUSINESS:
                // A non-OK, non-cancelled result from the chooser opens the order screen;
                // RESULT_OK leaves the user on this form.
                if (resultCode != RESULT_OK) {
                    startActivityForResult(OrderWrapperActivity.class, ACTIVITY_WISH_DETAIL);
                }
                break;
            case ACTIVITY_WAITING:
                if (resultCode == RESULT_OK) {
                    goHome();
                } else {
                    startActivityForResult(OrderWrapperActivity.class, ACTIVITY_WISH_DETAIL);
                }
                break;

            case ACTIVITY_WISH_DETAIL:
                goHome();
                break;
            default:
        }
    }

    /**
     * Resets all four chips to the normal look, then highlights one. The index it stores selects
     * the party-size text used at submission.
     */
    private void changePersonStyle(int index) {
        for (int i = 0; i < personTxt.length; i++) {
            personTxt[i].setTextColor(0xFFFF8000);
            personTxt[i].setBackgroundResource(R.drawable.wishorder_button_people_normal);
        }
        personTxt[index].setTextColor(Color.WHITE);
        personTxt[index].setBackgroundResource(R.drawable.wishorder_button_people_pressed);

        personIndex = index;
    }

    private void showTimePickerDialog() {
        // The dialog starts from the current start and duration, and its commit replaces both and
        // refreshes the labels.
        TimePickWithDurationDialog dialog = new TimePickWithDurationDialog(this, mConsumeDate, mConsumeDuration);
        dialog.show();
        dialog.setTitle("选择预约时间");
        dialog.setOnCommitListener(new TimePickWithDurationDialog.OnCommitListener() {
            @Override
            public void onCommit(DialogInterface dialog, Calendar consumeTime, int duration) {
                canlendard.set(Calendar.YEAR, consumeTime.get(Calendar.YEAR));
                canlendard.set(Calendar.MONTH, consumeTime.get(Calendar.MONTH));
                canlendard.set(Calendar.DAY_OF_MONTH, consumeTime.get(Calendar.DAY_OF_MONTH));

                mConsumeDate = consumeTime.getTime();
                mConsumeDuration = duration;
                updateConsumeDate();
                dialog.dismiss();
            }
        });

        // The window is set after show(): pinned to the bottom, as wide as DeviceConfig.mWidth,
        // with the content behind it dimmed by half.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = DeviceConfig.mWidth;// 宽度
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
