/*
 * Binds SetMeal orders into set_meal_consumption_item rows that show the package image, title,
 * shop, member and a status block with code, state and description. The status code picks the
 * texts and colors, and whether the remaining-days line and the delete button show; setSstateData
 * writes the code, state and description views. Tapping the image area opens SetMealDetailActivity
 * for that package. The delete button hands the row position and order id to the hosting
 * OrderOfReceiveListNewActivity. Data comes in through setData, which only swaps the list.
 */
package com.fenvonex.calvalio.customer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.ui.OrderOfReceiveListNewActivity;
import com.fenvonex.calvalio.customer.ui.SetMealDetailActivity;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SetMealConsumptionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty and is replaced, not copied, by setData; getData returns this same list.
     */
    private List<SetMeal> list;

    private ImageWrapper mImageWrapper;

    public SetMealConsumptionAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<SetMeal>();

        mImageWrapper = new ImageWrapper(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SetMeal getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final SetMeal item = getItem(position);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.set_meal_consumption_item, null);
            holder.logo = (ImageView) view.findViewById(R.id.set_meal_logo);
            holder.name = (TextView) view.findViewById(R.id.set_meal_name);
            holder.shopName = (TextView) view.findViewById(R.id.shop_name);
            holder.setMealDays = (TextView) view.findViewById(R.id.set_meal_days);
            holder.code = (TextView) view.findViewById(R.id.set_meal_code);
            holder.state = (TextView) view.findViewById(R.id.state);
            holder.descripte = (TextView) view.findViewById(R.id.set_meal_descripte);
            holder.memberLogo = (CircleImageView) view.findViewById(R.id.member_logo);
            holder.memberName = (TextView) view.findViewById(R.id.member_name);
            holder.deleteBtn = (Button) view.findViewById(R.id.delete_btn);
            holder.logoContainer = (RelativeLayout) view.findViewById(R.id.logo_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first image of the package is shown; without images an empty path is passed
        // with the same default business logo.
        if (item.smImageContents != null && item.smImageContents.size() > 0) {
            mImageWrapper.displayImage(item.smImageContents.get(0).imgpath, holder.logo,
                    mImageWrapper.getDefaultBusinessLogo(context), null);
        } else {
            mImageWrapper.displayImage("", holder.logo, mImageWrapper.getDefaultBusinessLogo(context), null);
        }
        // item.member must be set for every row, since its logo and nickname are read with no null
        // check.
        mImageWrapper.displayImage(item.member.logUrl, holder.memberLogo, mImageWrapper.getDefaultPersonLogo(context),
                null);
        // The position goes into the view tag and the listener reads it at click time, so a
        // recycled container opens the package it is currently bound to. A new listener replaces
        // the old one on each bind.
        holder.logoContainer.setTag(position);
        holder.logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                SetMeal setMeal = getItem(pos);
                context.startActivity(SetMealDetailActivity.getIntent(context,
                        String.valueOf(setMeal.mentor.memberId), setMeal.mentor.nickName, setMeal.goodsId, setMeal.title,
                        false));
            }
        });

        holder.name.setText(item.title);
        holder.shopName.setText("- " + item.shopsName + " -");
        holder.memberName.setText(item.member.nickName);
        // Status 1 is the active order: the days line shows and delete is hidden. Payment status
        // "1" shows the order number as the code and, when day is empty, a long-term validity line
        // instead of a day count. Any other payment status shows a code-being-generated text and a
        // pending state in the muted color. Statuses 2, 3 and 5 show delete and 4 hides it. An
        // unknown status changes none of these views, so a recycled row keeps its earlier texts
        // and visibilities.
        switch (item.status) {
            case 1:
                holder.setMealDays.setVisibility(View.VISIBLE);
                holder.deleteBtn.setVisibility(View.GONE);
                if ("1".equals(item.payStatus)) {
                    if (TextUtils.isEmpty(item.day)) {
                        holder.setMealDays.setText("长期有效");
                    } else {
                        holder.setMealDays.setText("消费码   " + "剩余" + item.day + "天");
                    }
                    setSstateData(holder.code, holder.state, holder.descripte, item.orderNum, "未使用",
                            "使用前可以联系顾问帮您预留位置哦", R.color.mentor_list_filter_text_selected,
                            R.color.mentor_list_filter_text_selected);
                } else {
                    holder.setMealDays.setText("消费码");
                    setSstateData(holder.code, holder.state, holder.descripte, "正在生成消费码", "支付中",
                            "使用前可以联系顾问帮您预留位置哦", R.color.contact_detail_chat_bg, R.color.contact_detail_chat_bg);
                }
                break;
            case 2: // 已使用
                holder.setMealDays.setVisibility(View.GONE);
                setSstateData(holder.code, holder.state, holder.descripte, "套餐消费成功", "已使用", "欢迎再次订购~",
                        R.color.contact_detail_chat_bg, R.color.contact_detail_chat_bg);
                holder.deleteBtn.setVisibility(View.VISIBLE);
                break;
            case 3: // 已过期
                holder.setMealDays.setVisibility(View.GONE);
                setSstateData(holder.code, holder.state, holder.descripte, "预订已取消", "套餐过期",
                        "套餐款项已退回您的微歌钱包", R.color.contact_detail_chat_bg, R.color.contact_detail_chat_bg);
                holder.deleteBtn.setVisibility(View.VISIBLE);
                break;
            case 4: // 等待审核
                holder.setMealDays.setVisibility(View.GONE);
                setSstateData(holder.code, holder.state, holder.descripte, "预订已取消", "等待审核", "套餐款项已退回您的微歌钱包",
                        R.color.contact_detail_chat_bg, R.color.contact_detail_chat_bg);
                holder.deleteBtn.setVisibility(View.GONE);
                break;
            case 5: // 已取消
                holder.setMealDays.setVisibility(View.GONE);
                setSstateData(holder.code, holder.state, holder.descripte, "预定已取消", "取消成功", "套餐款项已退回您的微歌钱包",
                        R.color.contact_detail_chat_bg, R.color.contact_detail_chat_bg);
                holder.deleteBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        holder.deleteBtn.setTag(position);
        // pos comes from the tag at click time, while item.id and item.mentor come from the item
        // captured at bind time. The context must be an OrderOfReceiveListNewActivity, or the cast
        // throws ClassCastException.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                ((OrderOfReceiveListNewActivity) context).deletePlans(pos, item.id,
                        String.valueOf(item.mentor.memberId), "");
            }
        });

        return view;
    }

    public List<SetMeal> getData() {
        return list;
    }

    /**
     * A null list is ignored. Otherwise the reference is swapped without notifyDataSetChanged, so
     * rows refresh only when the caller notifies.
     */
    public void setData(List<SetMeal> list) {
        if (list != null)
            this.list = list;
    }

    private class ViewHolder {
        ImageView logo;
        TextView name;
        TextView shopName;
        TextView setMealDays;
        TextView code;
        TextView state;
        TextView descripte;
        CircleImageView memberLogo;
        TextView memberName;
        Button deleteBtn;
        RelativeLayout logoContainer;
    }

    /**
     * Both colors are resource ids resolved through the context, not color values; all call sites
     * pass the same id for code and state.
     */
    private void setSstateData(TextView code, TextView state, TextView decripte, String codeText, String stateText,
            String decriText, int codeColor, int stateColor) {
        code.setText(codeText);
        state.setText(stateText);
        code.setTextColor(context.getResources().getColor(codeColor));
        state.setTextColor(context.getResources().getColor(stateColor));
        decripte.setText(decriText);
    }
}
