/*
 * Renders one received reservation order into a list row inflated from vg_order_receive_item. Both
 * constructors inflate the layout and keep the status label's starting background. onBind then
 * reads the OrderOfReserve in mContent and fills in the member's avatar, badges, name, age and
 * sex, followed by the order's times, amounts, party size, shop and shop-type icon. Last, it picks
 * which action areas and labels show from order.status, and for status 6 from order.payStatus.
 * Before that choice, status is forced to 3 when the start time has already passed.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.bravobex.studio.util.DateUtil;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import java.util.Calendar;

/**
 * 我接收的订单列表项
 */
public class OrderOfReceiveListItem extends BaseListItem {

    /**
     * Used when the row is built in code. The layout is inflated into this view before the status
     * background is read, because findViewById(R.id.status) returns nothing until the layout is
     * attached.
     */
    public OrderOfReceiveListItem(Context context, ImageWrapper iw) {
        super(context, iw);
        View.inflate(context, R.layout.vg_order_receive_item, this);
        mStatusBackground = findViewById(R.id.status).getBackground();
    }

    /**
     * Used when the row is inflated from XML. It does the same inflation and background capture as
     * the other constructor, so both paths reach onBind with mStatusBackground set.
     */
    public OrderOfReceiveListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.vg_order_receive_item, this);
        mStatusBackground = findViewById(R.id.status).getBackground();
    }

    /**
     * The status label's background as the layout first supplied it. onBind puts it back at the
     * start of every bind, so a grey background set by the default status branch for one order
     * does not carry over when this same view is bound to a different order.
     */
    private Drawable mStatusBackground;

    /**
     * Log tag built from the class's simple name, so a rename changes the tag as well.
     */
    private static final String TAG = OrderOfReceiveListItem.class
            .getSimpleName();

    /**
     * Fixed to true, so every bind writes a verbose log line.
     */
    private static final boolean DEBUG = true;

    /**
     * Binding order matters for two reasons. The past-start-time check has to run before the
     * status switch, because it can change order.status. The status background has to be restored
     * before the default branch may turn it grey.
     */
    @Override
    public final void onBind() {
        if (DEBUG) {
            Log.v(TAG, "onBind");
        }

        // Every step sits in this one try. Any exception stops the bind at that step with nothing
        // logged, for example a null member or shop, a non-numeric shopType, or mContent not being
        // an OrderOfReserve. Views already updated keep their new values, and the rest keep
        // whatever the previous bind gave them.
        try {
            // mContent comes from BaseListItem. The cast fails with ClassCastException for any
            // other content type, and the catch below absorbs it.
            OrderOfReserve order = (OrderOfReserve) mContent;

            // The avatar loads from member.memberLogo through the shared ImageWrapper, with the
            // default person logo from the same wrapper as its fallback image.
            CircleImageView userLogo = (CircleImageView) findViewById(R.id.user_logo);
            // 用户头像
            mImageWrapper.displayImage(order.member.memberLogo, userLogo,
                    mImageWrapper.getDefaultPersonLogo(getContext()), null);

            // 认证的图片是否显示
            ImageView person_vip = (ImageView) findViewById(R.id.person_vip);

            if (order == null) {
                person_vip.setVisibility(View.INVISIBLE);
            } else {
                // Only verifyStatus 1 shows the verification badge. Every other value, including 0
                // or an unknown code, hides it with INVISIBLE, so the badge keeps its space in the
                // row.
                if (order.member.verifyStatus == 1) {
                    person_vip.setVisibility(View.VISIBLE);
                } else {
                    person_vip.setVisibility(View.INVISIBLE);
                }
            }

            // 首单标签
            TextView first_single_order = (TextView) findViewById(R.id.first_single_order);
            int consumerNode = order.consumerNode;// 描述状态0非首单
                                                    // 1首单
            if (consumerNode == 1) {
                first_single_order.setVisibility(View.VISIBLE);
            } else {
                first_single_order.setVisibility(View.GONE);
            }

            // 用户名字
            TextView user_name = (TextView) findViewById(R.id.user_name);
            user_name.setText(order.member.nickName);

            // 用户年龄
            TextView person_age = (TextView) findViewById(R.id.person_age);
            // Age goes through String.valueOf because TextView.setText(int) would treat the number
            // as a string resource id.
            person_age.setText(String.valueOf(order.member.age));

            // 性别标签显示0男1女
            LinearLayout sex_container = (LinearLayout) findViewById(R.id.sex_container);
            ImageView sex = (ImageView) findViewById(R.id.sex);
            // Only sex 0 gets the male tag and container background. Every other value, including
            // unknown codes, falls through to the female assets.
            if (order.member.sex == 0) {
                sex.setBackgroundResource(R.drawable.dynamic_detail_man_tag);
                sex_container
                        .setBackgroundResource(R.drawable.dynamic_detail_man_container_bg);
            } else {
                sex.setBackgroundResource(R.drawable.dynamic_detail_woman_tag);
                sex_container
                        .setBackgroundResource(R.drawable.dynamic_detail_woman_container_bg);
            }

            // 下单时间
            TextView time = (TextView) findViewById(R.id.time);
            // The order time gets the "下单时间：" prefix. The pay time on the next line shows the same
            // submitTime field without a prefix.
            time.setText("下单时间：" + order.submitTime);

            // 付款时间
            TextView pay_time = (TextView) findViewById(R.id.pay_time);
            pay_time.setText(order.submitTime);

            // 预算
            TextView budget = (TextView) findViewById(R.id.budget);
            // Budgets under 0.01 show as empty text rather than an amount. For example, 0.005
            // gives "", while 12.5 gives StringUtils.formatDecimal(12.5) followed by "元".
            if (order.budget < 0.01) {
                budget.setText("");
            } else {
                budget.setText(StringUtils.formatDecimal(order.budget) + "元");
            }

            // 实付款与返现
            TextView consuptio_amount = (TextView) findViewById(R.id.consumptio_amount);
            // The paid-amount container shows only for actuallyPaid above 0.001. For example,
            // 0.0005 hides the container and clears its text, while 30.0 shows "30.0" through
            // String.valueOf. Both costType branches write the same text.
            if (order.actuallyPaid > 0.001f) {
                findViewById(R.id.consumptio_amount_container).setVisibility(
                        View.VISIBLE);
                if ("2".equals(order.costType)) {
                    consuptio_amount
                            .setText(String.valueOf(order.actuallyPaid));
                } else {
                    consuptio_amount
                            .setText(String.valueOf(order.actuallyPaid));
                }
            } else {
                findViewById(R.id.consumptio_amount_container).setVisibility(
                        View.GONE);
                consuptio_amount.setText("");
            }

            // 类型
            TextView type = (TextView) findViewById(R.id.type);
            // The joinNum code becomes a party-size label through getPersonCount.
            type.setText(getPersonCount(order.joinNum));

            // 聚会时间
            TextView party_time = (TextView) findViewById(R.id.party_time);
            // The label shows startTime, but the past-time test parses the separate startTimeStr
            // field with DateUtil.
            party_time.setText(order.startTime);
            Calendar calendar = DateUtil.strToCalendar(order.startTimeStr);
            // If the parsed start is before the current moment, status is overwritten with 3
            // whatever it was, including the payment state 6. The row then takes the 预约失败 branch
            // below. The change is written into the order object itself, so anything else holding
            // that object also sees status 3.
            if (calendar.before(Calendar.getInstance())) {
                order.status = 3;
            }

            // 聚会地点
            TextView address = (TextView) findViewById(R.id.address);
            address.setText(order.shop.shopsName);

            // 商圈类型
            ImageView service_type = (ImageView) findViewById(R.id.service_type);
            // 41 is the fallback when shopType is null or empty. A non-numeric shopType makes
            // parseInt throw NumberFormatException, which ends the bind through the catch.
            int typeNumber = 41;
            if (!TextUtils.isEmpty(order.shop.shopType)) {
                typeNumber = Integer.parseInt(order.shop.shopType);
            }
            // 41 and any unmatched code both use the KTV icon, 42 uses the bar icon and 43 the
            // chamber icon. For example, "43" parses to 43 and picks home_item_service_chamber,
            // while "7" falls to the KTV default.
            switch (typeNumber) {
            case 41:

                service_type.setBackgroundResource(R.drawable.home_item_service_ktv);
                break;
            case 42:
                service_type.setBackgroundResource(R.drawable.home_item_service_bar);
                break;
            case 43:
                service_type.setBackgroundResource(R.drawable.home_item_service_chamber);
                break;
            default:
                service_type.setBackgroundResource(R.drawable.home_item_service_ktv);
                break;
            }

            // 订单号
            TextView order_num = (TextView) findViewById(R.id.order_num);
            order_num.setText("订单号：" + order.orderNum);
            TextView balcony = (TextView) findViewById(R.id.balcony);
            // The reservation result area shows only when reserverResult has text. Otherwise its
            // text is also cleared, so a hidden view keeps no earlier order's result.
            if (TextUtils.isEmpty(order.reserverResult)) {
                findViewById(R.id.balcony_layout).setVisibility(View.GONE);
                balcony.setText("");
            } else {
                findViewById(R.id.balcony_layout).setVisibility(View.VISIBLE);
                balcony.setText(order.reserverResult);
            }

            // 返现
            TextView subsidy_rules_amount = (TextView) findViewById(R.id.subsidy_rules_amount);
            // The subsidy label can be visible only for costType "1" with a subsidy of at least
            // 0.001. Its text is set to empty on every path here. The paid branch of status 6
            // applies the same visibility rule again.
            if ("1".equals(order.costType)) {
                if (order.subsidy < 0.001) {
                    subsidy_rules_amount.setVisibility(View.GONE);
                    subsidy_rules_amount.setText("");
                } else {
                    subsidy_rules_amount.setVisibility(View.VISIBLE);
                    subsidy_rules_amount.setText("");
                }
            } else {
                subsidy_rules_amount.setVisibility(View.GONE);
                subsidy_rules_amount.setText("");
            }

            TextView status = (TextView) findViewById(R.id.status);
            // Restores the background captured at construction before any branch below can change
            // it.
            status.setBackgroundDrawable(mStatusBackground);
            TextView btn_receive = (TextView) findViewById(R.id.btn_receive);
            TextView btn_reject = (TextView) findViewById(R.id.btn_reject);
            TextView contact_user_btn = (TextView) findViewById(R.id.contact_user_btn);
            TextView confirm_user_store_btn = (TextView) findViewById(R.id.confirm_user_store_btn);

            // Each order.status value sets its own mix of visibilities for feed_options, after,
            // the settlement and edit areas, the delete area, the join and arrival rows and the
            // pay time. Only status 0 shows feed_options. Status 6 leaves the settlement, edit and
            // pay-time views to its inner payStatus switch.
            switch (order.status) {
            // 预约订单状态
            case 0:
                status.setText("预约中");
                status.setVisibility(View.VISIBLE);
                findViewById(R.id.feed_options).setVisibility(View.VISIBLE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.GONE);
                findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                findViewById(R.id.delete_order_layout).setVisibility(View.GONE);
                findViewById(R.id.join_container).setVisibility(View.VISIBLE);
                findViewById(R.id.arrive_shop_time).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_time_container).setVisibility(View.GONE);
                // In the reserving state the cancel and delete buttons read "取消预约" and "删除预约".
                // Statuses 1, 2 and 3 set the same two labels.
                TextView order_cacle = (TextView) findViewById(R.id.order_cacle);
                order_cacle.setText("取消预约");
                TextView order_delete = (TextView) findViewById(R.id.order_delete);
                order_delete.setText("删除预约");
                break;
            case 1:
                status.setText("预约成功");
                status.setVisibility(View.VISIBLE);
                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                // This VISIBLE is always replaced by the actuallyPaid test just below, which
                // decides the final state of the edit button for status 1.
                findViewById(R.id.balcony_edit_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.delete_order_layout).setVisibility(View.GONE);
                // An actuallyPaid below 0.001 means no amount has been reported yet. The
                // settlement button then reads "结算" and the edit button shows. Otherwise it reads
                // "修改金额" and the edit button is hidden.
                if (order.actuallyPaid < 0.001f) { // 未反馈
                    TextView consumption_settlement = (TextView) findViewById(R.id.consumption_settlement);
                    consumption_settlement.setText("结算");
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.VISIBLE);
                } else { // 已反馈
                    TextView consumption_settlement = (TextView) findViewById(R.id.consumption_settlement);
                    consumption_settlement.setText("修改金额");
                    findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                }
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.VISIBLE);

                findViewById(R.id.join_container).setVisibility(View.VISIBLE);
                findViewById(R.id.arrive_shop_time).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_time_container).setVisibility(View.GONE);
                TextView order_cacle1 = (TextView) findViewById(R.id.order_cacle);
                order_cacle1.setText("取消预约");
                TextView order_delete1 = (TextView) findViewById(R.id.order_delete);
                order_delete1.setText("删除预约");
                break;
            // Status 2, and status 3 below, give the same "预约失败" row: the delete area shows, and
            // the settlement and edit areas are hidden.
            case 2:
                status.setText("预约失败");
                status.setVisibility(View.VISIBLE);
                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.GONE);
                findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                findViewById(R.id.delete_order_layout).setVisibility(
                        View.VISIBLE);

                findViewById(R.id.join_container).setVisibility(View.VISIBLE);
                findViewById(R.id.arrive_shop_time).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_time_container).setVisibility(View.GONE);
                TextView order_cacle2 = (TextView) findViewById(R.id.order_cacle);
                order_cacle2.setText("取消预约");
                TextView order_delete2 = (TextView) findViewById(R.id.order_delete);
                order_delete2.setText("删除预约");
                break;
            case 3:
                status.setText("预约失败");
                status.setVisibility(View.VISIBLE);
                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.GONE);
                findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                findViewById(R.id.delete_order_layout).setVisibility(
                        View.VISIBLE);

                findViewById(R.id.join_container).setVisibility(View.VISIBLE);
                findViewById(R.id.arrive_shop_time).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_time_container).setVisibility(View.GONE);
                TextView order_cacle3 = (TextView) findViewById(R.id.order_cacle);
                order_cacle3.setText("取消预约");
                TextView order_delete3 = (TextView) findViewById(R.id.order_delete);
                order_delete3.setText("删除预约");
                break;
            case 4:
                // For status 4 the label depends on whether anything was paid.
                status.setVisibility(View.VISIBLE);

                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.GONE);
                findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                findViewById(R.id.delete_order_layout).setVisibility(
                        View.VISIBLE);
                findViewById(R.id.pay_time_container).setVisibility(View.GONE);
                TextView order_cacle4 = (TextView) findViewById(R.id.order_cacle);
                order_cacle4.setText("取消预约");
                // If the order was paid (above 0.001), the row reads "订单已取消", hides the join and
                // arrival rows, and offers "删除订单". Otherwise it reads "预约失败", keeps those rows
                // visible, and offers "删除预约".
                if (order.actuallyPaid > 0.001f) {
                    findViewById(R.id.join_container).setVisibility(View.GONE);
                    findViewById(R.id.arrive_shop_time).setVisibility(
                            View.GONE);
                    TextView order_delete4 = (TextView) findViewById(R.id.order_delete);
                    order_delete4.setText("删除订单");
                    status.setText("订单已取消");
                } else {
                    findViewById(R.id.join_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.arrive_shop_time).setVisibility(View.VISIBLE);
                    TextView order_delete4 = (TextView) findViewById(R.id.order_delete);
                    order_delete4.setText("删除预约");
                    status.setText("预约失败");
                }
                break;
            // Status 5 hides the delete area, so order_delete is not relabelled here.
            case 5:
                status.setText("预约成功");
                status.setVisibility(View.VISIBLE);
                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.GONE);
                findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                findViewById(R.id.delete_order_layout).setVisibility(View.GONE);
                findViewById(R.id.join_container).setVisibility(View.VISIBLE);
                findViewById(R.id.arrive_shop_time).setVisibility(View.VISIBLE);
                findViewById(R.id.pay_time_container).setVisibility(View.GONE);
                TextView order_cacle5 = (TextView) findViewById(R.id.order_cacle);
                order_cacle5.setText("取消预约");
                break;
            case 6:
                // Status 6 hides the join and arrival rows and relabels the buttons for an order
                // rather than a reservation. It sets delete_order_layout to GONE first, and only
                // some payStatus cases below turn it back on.
                status.setVisibility(View.VISIBLE);

                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.delete_order_layout).setVisibility(View.GONE);

                findViewById(R.id.join_container).setVisibility(View.GONE);
                findViewById(R.id.arrive_shop_time).setVisibility(View.GONE);
                TextView order_cacle6 = (TextView) findViewById(R.id.order_cacle);
                order_cacle6.setText("取消订单");
                TextView order_delete5 = (TextView) findViewById(R.id.order_delete);
                order_delete5.setText("删除订单");

                // 订单支付状态
                switch (order.payStatus) {
                // payStatus 0 (未支付): like status 1, the settlement label and edit button depend on
                // whether actuallyPaid has reached 0.001. The delete area stays hidden from the
                // step above.
                case 0:
                    status.setText("未支付");
                    if (order.actuallyPaid < 0.001f) { // 未反馈
                        TextView consumption_settlement = (TextView) findViewById(R.id.consumption_settlement);
                        consumption_settlement.setText("结算");
                        findViewById(R.id.balcony_edit_btn).setVisibility(
                                View.VISIBLE);
                    } else { // 已反馈
                        TextView consumption_settlement = (TextView) findViewById(R.id.consumption_settlement);
                        consumption_settlement.setText("修改金额");
                        findViewById(R.id.balcony_edit_btn).setVisibility(
                                View.GONE);
                    }
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.GONE);
                    break;
                // payStatus 1 (已支付) is the only case in this file that shows the pay time
                // container. It also shows the delete area and hides settlement and editing.
                case 1:
                    status.setText("已支付");
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.GONE);
                    findViewById(R.id.delete_order_layout).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.GONE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.VISIBLE);
                    // 是否显示返现
                    if ("1".equals(order.costType)) {
                        if (order.subsidy < 0.001) {
                            findViewById(R.id.subsidy_rules_amount)
                                    .setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.subsidy_rules_amount)
                                    .setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(R.id.subsidy_rules_amount).setVisibility(
                                View.GONE);
                    }
                    break;

                // payStatus 2, 3 and 4 show the same layout and differ only in the status text:
                // "支付失败", "退款成功" or "退款失败".
                case 2:
                    status.setText("支付失败");
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.GONE);
                    findViewById(R.id.delete_order_layout).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.GONE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.GONE);
                    break;
                case 3:
                    status.setText("退款成功");
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.GONE);
                    findViewById(R.id.delete_order_layout).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.GONE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.GONE);
                    break;
                case 4:
                    status.setText("退款失败");
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.GONE);
                    findViewById(R.id.delete_order_layout).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.GONE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.GONE);
                    break;
                // payStatus 5 (支付中) hides the delete area as well, so no action area shows while
                // payment is in progress.
                case 5:
                    status.setText("支付中");
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.GONE);
                    findViewById(R.id.delete_order_layout).setVisibility(
                            View.GONE);
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.GONE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.GONE);
                    break;

                // Any unknown payStatus empties the status text and hides every action area that
                // this switch controls.
                default:
                    status.setText("");
                    findViewById(R.id.consumption_settlement_layout)
                            .setVisibility(View.GONE);
                    findViewById(R.id.balcony_edit_btn).setVisibility(
                            View.GONE);
                    findViewById(R.id.delete_order_layout).setVisibility(
                            View.GONE);
                    findViewById(R.id.pay_time_container).setVisibility(
                            View.GONE);
                    break;
                }

                break;
            default:
                // Any status outside 0–6 hides the status label. It still receives getStatusDesc
                // text and, for two descriptions, a grey background, which stay hidden unless the
                // view is shown again.
                status.setVisibility(View.GONE);
                findViewById(R.id.feed_options).setVisibility(View.GONE);
                findViewById(R.id.after).setVisibility(View.GONE);
                findViewById(R.id.balcony_edit_btn).setVisibility(View.GONE);
                findViewById(R.id.consumption_settlement_layout).setVisibility(
                        View.GONE);

                // Only these two descriptions switch the label to a grey background. Other
                // descriptions keep the layout's background.
                if ("顾问已接单".equals(order.getStatusDesc())
                        || "顾问拒绝接单".equals(order.getStatusDesc())) {
                    status.setBackgroundColor(Color.parseColor("#e7e7e7"));
                }
                status.setText(order.getStatusDesc());
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a party-size code into a label. Only 5, 10, 15 and 16 are recognised, and any other
     * value, including 0 or a negative number, gives "3~5人". For example, 10 gives "6~10人", 16
     * gives "15人以上", and 7 gives "3~5人".
     */
    private String getPersonCount(int costumer) {
        String personCount = "3~5人";
        switch (costumer) {
        case 5:
            personCount = "3~5人";
            break;
        case 10:
            personCount = "6~10人";
            break;
        case 15:
            personCount = "10~15人";
            break;
        case 16:
            personCount = "15人以上";
            break;
        default:
            personCount = "3~5人";
        }
        return personCount;
    }
}
