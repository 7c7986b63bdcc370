/*
 * Maps a venue category, given as its Chinese display name or as a numeric id string, to the
 * drawable shown for it on the home list. Both methods fall back to the KTV drawable, so null or
 * unmatched input still yields an icon.
 */
package com.fenvonex.calvalio.customer.utils;

import com.calvalio.weik.mobile.R;

/**
 * 将服务器的类型id转换成drawable
 */
public class BusinessTypeUtils {
    public static int getType(String type) {
        int i = R.drawable.home_item_ktv;
        // The literal comes first, so a null type falls through to the default instead of
        // throwing.
        if ("酒吧".equals(type)) {
            i = R.drawable.home_item_bar;
        } else if ("量贩KTV".equals(type)) {
            i = R.drawable.home_item_ktv;
        } else if ("商务会所".equals(type)) {
            i = R.drawable.home_item_chamber;
        }
        return i;
    }

    /**
     * Ids 41, 42 and 43 are the same ones ServiceTypeUtil maps; for example "42" gives the bar
     * drawable.
     */
    public static int getBusinessType(String bid) {
        int resid = R.drawable.home_item_ktv;
        if ("41".equals(bid)) {
            resid = R.drawable.home_item_ktv;
        } else if ("42".equals(bid)) {
            resid = R.drawable.home_item_bar;
        } else if ("43".equals(bid)) {
            resid = R.drawable.home_item_chamber;
        }
        return resid;
    }
}
