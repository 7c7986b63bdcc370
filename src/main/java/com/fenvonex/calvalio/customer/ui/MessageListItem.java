/*
 * Row view for one Message: onBind shows the avatar from newsLogo, the nickname (or the title when
 * there is no nickname), the message text and a timestamp parsed from sendTime. The static getTime
 * formats a time string as "HH:mm" when it falls on today's date, and as a full date-time
 * otherwise.
 */
package com.fenvonex.calvalio.customer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Message;
import com.easemob.util.DateUtils;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageListItem extends BaseListItem {
    private final static boolean DEBUG = true;
    private final static String TAG = MessageListItem.class.getSimpleName();

    public MessageListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        if (DEBUG) Log.v(TAG, "MessageListItem");
    }

    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DEBUG) Log.v(TAG, "MessageListItem");
    }

    @Override
    public final void onBind() {
        if (DEBUG) Log.v(TAG, "onBind");
        ImageView logo = (ImageView) findViewById(R.id.person_avatar);
        ImageView view = (ImageView) findViewById(R.id.person_vip);
        TextView time = (TextView) findViewById(R.id.time);
        TextView title = (TextView) findViewById(R.id.name);
        TextView message = (TextView) findViewById(R.id.message);


        Message content = (Message) mContent;
        // The avatar loads through the adapter's shared image wrapper, with the default person
        // logo as fallback.
        mImageWrapper.displayImage(content.newsLogo, logo, mImageWrapper.getDefaultPersonLogo(getContext()), null);

        if (TextUtils.isEmpty(content.nickName)) {
            title.setText(content.title);
        } else {
            title.setText(content.nickName);
        }


        message.setText(content.content);
        // sendTime must include milliseconds in this pattern; if parsing fails, date stays null
        // and null is passed to the formatter.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = null;
        try {
            date = dateformat.parse(content.sendTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time.setText(DateUtils.getTimestampString(date));
    }


    public void setOnViewDetailClickListener(View.OnClickListener vl) {
        Message mContent = (Message) this.mContent;

    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime(String time) {
        String nowtime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // time = '2011-12-30 17:07:36.454'
            Date d = sdf.parse(time.substring(0, 19));
            // epoch seconds as a string
            String t = String.valueOf(d.getTime());
            // Keeping the first 10 digits of a 13-digit millisecond value and multiplying by 1000
            // below drops the sub-second part.
            t = t.substring(0, 10);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            String ds = sdf1.format(date); // 当前系统日期
            // "Today" is tested by looking for the current yyyy-MM-dd text anywhere in the input
            // string. On a ParseException the method returns the empty string.
            if (time.contains(ds)) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                long a = Long.valueOf(t);
                Date t1 = new Date(1000 * a);
                nowtime = sdf2.format(t1);
            } else {
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                long a = Long.valueOf(t);
                Date t1 = new Date(1000 * a);
                nowtime = sdf3.format(t1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nowtime;

    }
}
