package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.Party;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

/**
 * Row of a party (Party, or a Favorite holding one): the organiser's avatar and nickname, title,
 * content, place, start time and how many joined.
 */
public class ProcessListItem extends BaseListItem {

    public ProcessListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        View.inflate(context, R.layout.vg_process_list_item, this);
    }

    @Override
    public void onBind() {
        Party party = null;
        if (mContent instanceof Party) {
            party = (Party) mContent;
        } else if (mContent instanceof Favorite) {
            party = ((Favorite) mContent).party;
        }
        if (party == null) {
            return;
        }
        ((TextView) findViewById(R.id.nick_name)).setText(party.nickname);
        ((TextView) findViewById(R.id.title)).setText(party.title);
        ((TextView) findViewById(R.id.content)).setText(party.content);
        ((TextView) findViewById(R.id.address)).setText(party.address);
        ((TextView) findViewById(R.id.time)).setText(party.startTime);
        ((TextView) findViewById(R.id.join_num)).setText(party.joinNum + "人参加");
        if (mImageWrapper != null && !TextUtils.isEmpty(party.memberLogo)) {
            mImageWrapper.displayImage(mImageWrapper.getLogoUrl(party.memberLogo), (ImageView) findViewById(R.id.logo));
        } else {
            // A reused row shows no earlier avatar, and a later logo loads again.
            ImageView logo = (ImageView) findViewById(R.id.logo);
            logo.setTag(R.id.tag_url, null);
            logo.setImageDrawable(null);
        }
    }
}
