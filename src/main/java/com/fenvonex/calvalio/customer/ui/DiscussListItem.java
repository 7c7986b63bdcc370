/*
 * Binds one discussion row from the Discuss in mContent: avatar, verified badge, nickname,
 * optional text and time. It then tags the person container with that object. A tap on the
 * container opens ContactDetailsActivity for a Party, Dynamic or Favorite tag, reading member id
 * and nickname from the matching object. Any exception during binding is printed and stops the
 * binding at that point.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Discuss;
import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.wigdet.ImageSwitcher;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class DiscussListItem extends BaseListItem {
    /**
     * Re-fetched with findViewById on each bind rather than once in the constructors.
     */
    private ImageView mPersonAvatarIv;
    private ImageView mPersonVipIv;
    private TextView mPersonAgeTv;
    private TextView mPersonNicknameTv;
    private ImageSwitcher mGallery;
    private TextView mDesc;
    private TextView mTime;

    public DiscussListItem(Context context, ImageWrapper adapter) {
        super(context, adapter);
        View.inflate(context, R.layout.vg_discuss_item, this);
    }

    public DiscussListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.vg_discuss_item, this);
    }

    @Override
    public final void onBind() {
        try {
            Object content = mContent;
            final Discuss di = (Discuss)content;

            mPersonAvatarIv = (ImageView)findViewById(R.id.person_avatar);
            mImageWrapper.displayImage(di.memberLogo, mPersonAvatarIv, mImageWrapper.mImageOptions, null);

            mPersonVipIv = (ImageView)findViewById(R.id.person_vip);
            // The badge shows only when verifyStatus is non-null and equals 1. INVISIBLE keeps its
            // space, so the layout does not shift.
            if (di.verifyStatus !=null &&  di.verifyStatus.intValue() ==1) {
                mPersonVipIv.setVisibility(View.VISIBLE);
            }else {
                mPersonVipIv.setVisibility(View.INVISIBLE);
            }
            
            mPersonNicknameTv = (TextView)findViewById(R.id.person_name);
            mPersonNicknameTv.setText(di.nickname);

            mDesc = (TextView)findViewById(R.id.desc);
            // Empty or null content hides the description with GONE, collapsing its space.
            if (TextUtils.isEmpty(di.content)){
                mDesc.setVisibility(View.GONE);
            }else {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setText(di.content);
            }

            mTime = (TextView)findViewById(R.id.time);
            mTime.setText(di.addTime);


            View personContainer = findViewById(R.id.person_info_container);
            // The tag is the bound Discuss itself. The listener checks its runtime type, and for a
            // type outside the three it handles, a tap does nothing.
            personContainer.setTag(di);
            personContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object ct = v.getTag();
                    if (ct instanceof Party){
                        ContactDetailsActivity.startDetailActivity(getContext(), ((Party)ct).memberId, ((Party)ct).nickname, false,0,"");
                    }

                    if (ct instanceof Dynamic){
                        // Dynamic keeps member data in a nested member object, and Favorite keeps
                        // it in a nested party object.
                        ContactDetailsActivity.startDetailActivity(getContext(), ((Dynamic)ct).member.memberId, ((Dynamic)ct).member.nickName, false,0,"");
                    }

                    if (ct instanceof Favorite){
                        ContactDetailsActivity.startDetailActivity(getContext(), ((Favorite)ct).party.memberId, ((Favorite)ct).party.nickname, false,0,"");
                    }

                }
            });

        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
