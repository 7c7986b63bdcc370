/*
 * Renders one purchased set-meal order as a list row. onBind reads the SetMeal held in mContent
 * and fills the cover image, title, shop and mentor fields. It then switches on the order status
 * to pick the code text, state label, hint and which of the cancel, chat and delete buttons show.
 * Each status branch passes its three texts and two colors through setSstateData, which resolves
 * colors through the context field, so that field must be set before a bind.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.SetMeal;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class PlansListItem extends BaseListItem {

    private ImageWrapper wrapper;
    private Context context;

    /**
     * Stores the context that the color and default-logo lookups use later, then inflates the row
     * layout into this view.
     */
    public PlansListItem(Context context, ImageWrapper imageWrapper) {
        super(context, imageWrapper);
        wrapper = imageWrapper;
        this.context = context;
        inflate(context, R.layout.vg_plans_list_item, this);
    }
    public PlansListItem(Context context, AttributeSet attrs){
        super(context, attrs);
        inflate(context, R.layout.vg_plans_list_item, this);
    }

    public final void onBind() {
        SetMeal content = (SetMeal)mContent;
        ImageView plansImg = (ImageView) findViewById(R.id.plans_img);
        TextView title = (TextView) findViewById(R.id.plans_title);
        TextView plansShopName = (TextView) findViewById(R.id.plans_shop_name);
        TextView haveDay = (TextView) findViewById(R.id.plans_days);
        TextView code = (TextView) findViewById(R.id.plans_code);
        TextView state = (TextView) findViewById(R.id.plans_state);
        TextView decripte = (TextView) findViewById(R.id.plans_descripte);
        ImageView logo = (ImageView) findViewById(R.id.plans_bc_logo);
        TextView name = (TextView) findViewById(R.id.plans_bc_name);
        Button cancel = (Button) findViewById(R.id.cancel_order);
        Button chat = (Button) findViewById(R.id.bc_chat);
        Button delete = (Button) findViewById(R.id.plans_delete);
        // Shows the first image of the meal when the list is non-empty; with no images an empty
        // path is passed, with the default business logo given as the fallback.
        if(content.smImageContents != null && content.smImageContents.size() > 0 ){
            mImageWrapper.displayImage(content.smImageContents.get(0).imgpath,plansImg,mImageWrapper.getDefaultBusinessLogo(context),null);
        }else {
            mImageWrapper.displayImage("",plansImg,mImageWrapper.getDefaultBusinessLogo(context),null);
        }
        title.setText(content.title);
        // The shop name is framed with dashes, e.g. "Spa" becomes "- Spa -".
        plansShopName.setText("- "+content.shopsName+" -");
        // content.mentor is dereferenced without a check, so every SetMeal bound here needs a
        // mentor.
        mImageWrapper.displayImage(content.mentor.logUrl,logo,mImageWrapper.getDefaultPersonLogo(
                getContext()),null);
        name.setText(content.mentor.nickName);
        // Statuses 1 to 5 each set the visibility of the day label and all three buttons, so a
        // bound row never keeps button state from an earlier bind in those cases.
        switch (content.status){
            case 1:
                haveDay.setVisibility(VISIBLE);
                chat.setVisibility(VISIBLE);
                delete.setVisibility(GONE);
                // payStatus is compared as the string "1". Only then is the order number shown as
                // the code and cancel offered; any other value, including null, shows the
                // code-in-progress text and hides cancel.
                if("1".equals(content.payStatus)){
                    // A null or empty day shows the long-term-valid text; otherwise the remaining
                    // days are shown, e.g. day "3" gives "消费码   剩余3天".
                    if(TextUtils.isEmpty(content.day)){
                        haveDay.setText("长期有效");
                    }else
                    {
                        haveDay.setText("消费码   剩余"+content.day+"天");
                    }
                    setSstateData(code,state,decripte,content.orderNum,"未使用","使用前可以联系顾问帮您预留位置哦", R.color.mentor_list_filter_text_selected,R.color.mentor_list_filter_text_selected);
                    cancel.setVisibility(VISIBLE);
                    // Both sub-branches end with break, so status 1 never falls through into case
                    // 2.
                    break;
                }else {
                    haveDay.setText("消费码");
                    setSstateData(code,state,decripte,"正在生成消费码","支付中","使用前可以联系顾问帮您预留位置哦", R.color.contact_detail_chat_bg,R.color.contact_detail_chat_bg);
                    cancel.setVisibility(GONE);
                    break;
                }
            case 2:
                haveDay.setVisibility(GONE);
                setSstateData(code,state,decripte,"套餐消费成功","已使用","欢迎再次订购~", R.color.contact_detail_chat_bg,R.color.contact_detail_chat_bg);
                cancel.setVisibility(GONE);
                chat.setVisibility(GONE);
                delete.setVisibility(VISIBLE);
                break;
            case 3:
                haveDay.setVisibility(GONE);
                setSstateData(code,state,decripte,"预订已取消","套餐过期","套餐款项已退回您的微歌钱包", R.color.contact_detail_chat_bg,R.color.contact_detail_chat_bg);
                cancel.setVisibility(GONE);
                chat.setVisibility(GONE);
                delete.setVisibility(VISIBLE);
                break;
            case 4:
                haveDay.setVisibility(GONE);
                setSstateData(code,state,decripte,"预订已取消","等待审核","取消成功后套餐款项会退回您的微歌钱包", R.color.contact_detail_chat_bg,R.color.contact_detail_chat_bg);
                cancel.setVisibility(GONE);
                chat.setVisibility(VISIBLE);
                delete.setVisibility(GONE);
                break;
            case 5:
                haveDay.setVisibility(GONE);
                setSstateData(code,state,decripte,"预定已取消","取消成功","套餐款项已退回您的微歌钱包", R.color.contact_detail_chat_bg,R.color.contact_detail_chat_bg);
                cancel.setVisibility(GONE);
                chat.setVisibility(GONE);
                delete.setVisibility(VISIBLE);
                break;
            // Any other status leaves every text and visibility as an earlier bind set it.
            default:
                break;
        }
    }
    /**
     * Sets code and state text with colors passed as resource ids and resolved via
     * context.getResources().getColor; the description gets text only, with no color change.
     */
    private void setSstateData(TextView code,TextView state,TextView decripte,String codeString,String stateString ,String decriString,
                               int codeColor,int stateColor){
        code.setText(codeString);
        state.setText(stateString);
        code.setTextColor(context.getResources().getColor(codeColor));
        state.setTextColor(context.getResources().getColor(stateColor));
        decripte.setText(decriString);
    }

}
