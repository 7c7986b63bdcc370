/*
 * Adapter for the plans list: rows are PlansListItem views that share the adapter's image wrapper,
 * and getView wires four click targets on each row. Each target is tagged with the row position
 * and its SetMeal, and its listener reads both back at click time. Cancel passes the logged-in
 * user's memberId to the hosting GDActivity, and delete passes the plan member's memberId. Chat
 * and the logo container act on the plan's mentor.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenvonex.calvalio.customer.data.SetMeal;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class PlansListAdapter extends BaseListAdapter{

    public PlansListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object object) {
        // Each new row gets the shared mImageWrapper both in its constructor and through
        // setAdapter.
        PlansListItem listItemView = new PlansListItem(context, mImageWrapper);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The superclass supplies the row view, new or recycled; tags and listeners are set again
        // on each call, so a recycled view points at its current position and item.
        View view = super.getView(position,convertView,viewGroup);
        Object content = getItem(position);
        Button canael = (Button) view.findViewById(R.id.cancel_order);
        canael.setTag(R.id.tag_id,position);
        canael.setTag(R.id.tag_content,content);
        canael.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = (Integer) view.getTag(R.id.tag_id);
                SetMeal plant = (SetMeal)view.getTag(R.id.tag_content);
                canaelOrder(id, plant);
            }
        });
        // Chat opens a conversation with the plan's mentor through the hosting activity; mContext
        // must be a GDActivity or the cast throws.
        Button chat = (Button) view.findViewById(R.id.bc_chat);
        chat.setTag(R.id.tag_id,position);
        chat.setTag(R.id.tag_content, content);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = (Integer) view.getTag(R.id.tag_id);
                SetMeal setMeal = (SetMeal) view.getTag(R.id.tag_content);
                ((GDActivity)mContext).chat(setMeal.mentor,true);


            }
        });
        Button delete = (Button) view.findViewById(R.id.plans_delete);
        delete.setTag(R.id.tag_id,position);
        delete.setTag(R.id.tag_content, content);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = (Integer) view.getTag(R.id.tag_id);
                SetMeal setMeal = (SetMeal) view.getTag(R.id.tag_content);
                deleteOrder(id,setMeal);
            }
        });
        RelativeLayout logoContainer= (RelativeLayout) view.findViewById(R.id.logo_container);
        logoContainer.setTag(R.id.tag_id, position);
        logoContainer.setTag(R.id.tag_content, content);
        logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = (Integer) view.getTag(R.id.tag_id);
                SetMeal setMeal = (SetMeal) view.getTag(R.id.tag_content);

                // Opens the plan detail with the mentor's memberId as a string, the mentor's
                // nickname, the plan's goodsId and title, and false.
                mContext.startActivity(SetMealDetailActivity.getIntent(mContext, String.valueOf(setMeal.mentor.memberId), setMeal.mentor.nickName, setMeal.goodsId, setMeal.title,false));

            }
        });
        return view;
    }


    //删除订单
    private void deleteOrder(int id,SetMeal plant) {
        ((GDActivity)mContext).deletePlans(id, plant.id, "", String.valueOf(plant.member.memberId));
    }

    //取消订单
    private void canaelOrder(int id,SetMeal plant) {
        ((GDActivity)mContext).cancelOrder(id,plant,String.valueOf(((GDActivity)mContext).mApp.mUserInfo.memberId));
    }


}
