/*
 * Provides the list adapter for a shop's received reservation orders, which turns each row's
 * buttons into order actions. getView takes the row built through newView and tags each button
 * with its position and OrderOfReserve. It then attaches listeners that read those tags back. Each
 * action first shows a confirmation or input dialog; only the dialog's OK button leads on to a
 * call on the hosting context. That call is made through a cast to OrderOfReceiveListNewActivity
 * or GDActivity, so the context passed in must support every cast used.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.utils.RejectReasonUtil;
import com.fenvonex.calvalio.customer.utils.ServiceTypeUtil;
import com.fenvonex.calvalio.customer.wigdet.ActionSheet;
import com.fenvonex.calvalio.customer.wigdet.CircleImageView;
import com.fenvonex.calvalio.customer.wigdet.Item;
import com.fenvonex.calvalio.customer.wigdet.ManageOrderDialog;
import com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are OrderOfReceiveListItem views and whose items are expected to be
 * OrderOfReserve objects.
 */
public class OrderOfReceiveListAdapter extends BaseListAdapter {

    /**
     * The context is stored by the base adapter as mContext and later cast to activity types by
     * the click handlers, so it must be an activity of those types rather than an application
     * context.
     */
    public OrderOfReceiveListAdapter(Context context) {
        super(context);
    }

    /**
     * Creates each row with the inherited mImageWrapper, given both to the constructor and to
     * setAdapter, so the row can use the base adapter's image handling.
     */
    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object content) {
        BaseListItem listItemView = new OrderOfReceiveListItem(context, mImageWrapper);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }

    /**
     * Binds one row by tagging each action view with the row's position and item, then setting a
     * fresh listener that reads those tags back on click.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's layout must contain every id looked up below; findViewById returns null for a
        // missing id, and the following setTag calls would then throw.
        View v = super.getView(position, convertView, parent);

        CircleImageView userLogo = (CircleImageView) v.findViewById(R.id.user_logo);
        TextView btn_receive = (TextView) v.findViewById(R.id.btn_receive);
        TextView btn_reject = (TextView) v.findViewById(R.id.btn_reject);
        TextView contact_user_btn = (TextView) v.findViewById(R.id.contact_user_btn);
        TextView confirm_user_store_btn = (TextView) v.findViewById(R.id.confirm_user_store_btn);
        TextView consumption_settlement = (TextView) v.findViewById(R.id.consumption_settlement);
        Button balconyEditBtn = (Button) v.findViewById(R.id.balcony_edit_btn);
        TextView order_cacle = (TextView) v.findViewById(R.id.order_cacle);
        TextView order_delete = (TextView) v.findViewById(R.id.order_delete);

        // Kept as Object here; each listener casts it to OrderOfReserve, so a different item type
        // fails with ClassCastException only when a button is clicked.
        final Object content = this.getItem(position);

        // Tags are rewritten on every bind, so a recycled row always reports the position and
        // order of the item it currently shows.
        userLogo.setTag(R.id.tag_id, position);
        userLogo.setTag(R.id.tag_content, content);
        userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
                OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                // Opens the contact details screen for the order's member and shop; a null member
                // or shop on the order throws here.
                ContactDetailsActivity.startActivity(mContext, orderOfReserve.member.memberId, orderOfReserve.shop.shopId, orderOfReserve.shop.shopsName);
            }
        });
        btn_receive.setTag(R.id.tag_id, position);
        btn_receive.setTag(R.id.tag_content, content);
        btn_receive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
				OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                // manageOrder parses shop.shopType as an int for ServiceTypeUtil, using 0 when it
                // is empty; for example "3" gives getServiceType(3). A non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                manageOrder(position, orderOfReserve);

            }
        });
        // The reject handler receives the button itself, because the tags are only read after the
        // user picks a reason and confirms.
        btn_reject.setTag(R.id.tag_id, position);
        btn_reject.setTag(R.id.tag_content, content);
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectOrder(v);
            }
        });
        contact_user_btn.setTag(R.id.tag_id, position);
        contact_user_btn.setTag(R.id.tag_content, content);
        contact_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
                OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                // Chat opens only when confirmLogin for this position returns true.
                if (((OrderOfReceiveListNewActivity) mContext).confirmLogin(position))
                    ((OrderOfReceiveListNewActivity) mContext).chat(orderOfReserve.member, false);
            }
        });
        confirm_user_store_btn.setTag(R.id.tag_id, position);
        confirm_user_store_btn.setTag(R.id.tag_content, content);
        confirm_user_store_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
				OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                confirmUserStore(position, orderOfReserve);
            }
        });
        consumption_settlement.setTag(R.id.tag_id, position);
        consumption_settlement.setTag(R.id.tag_content, content);
        consumption_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
				OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                consumptionSettlement(position, orderOfReserve);
            }
        });
        balconyEditBtn.setTag(R.id.tag_id, position);
        balconyEditBtn.setTag(R.id.tag_content, content);
        balconyEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
				OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                updateBalcony(position, orderOfReserve);
            }
        });
        order_cacle.setTag(R.id.tag_id, position);
        order_cacle.setTag(R.id.tag_content, content);
        order_cacle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
				OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                canselOrder(position, orderOfReserve);
            }
        });
        order_delete.setTag(R.id.tag_id, position);
        order_delete.setTag(R.id.tag_content, content);
        order_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_id);
				OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                deleteOrder(position, orderOfReserve);
            }
        });
		
        return v;
    }

    /**
     * 处理订单
     *
     * @param position
     */
    public void manageOrder(final int position, OrderOfReserve orderOfReserve) {
		((OrderOfReceiveListNewActivity)mContext).subsidyRules(position,
                ServiceTypeUtil.getServiceType(!TextUtils.isEmpty(orderOfReserve.shop.shopType)
                        ? Integer.parseInt(orderOfReserve.shop.shopType) : 0), false);
    }

    /** 拒绝接单 */
    private void rejectOrder(final View v) {
        // Builds the reject-reason menu; each entry's first argument is the code later sent as the
        // reject reason.
        final ActionSheet popActionSheet = ActionSheet.getInstance(mContext);
        List<Object> items = new ArrayList<Object>();
        items.add(new Item(1, RejectReasonUtil.getRejectReason(1), "", 0));
        items.add(new Item(2, RejectReasonUtil.getRejectReason(2), "", 0));
        items.add(new Item(3, RejectReasonUtil.getRejectReason(3), "", 0));
        // Reason code 0 is placed last among the reasons, after 1, 2 and 3.
        items.add(new Item(0, RejectReasonUtil.getRejectReason(0), "", 0));
        // Code 5 marks the cancel entry; its label reads cancel.
        items.add(new Item(5, "取消", "", 0));
        popActionSheet.setItems(items);
        popActionSheet.setListener(new ActionSheet.IListener() {
            @Override
            public void onItemClicked(final int index, String path) {
                // A value of 5, matching the cancel entry's code, closes the menu with no further
                // step. Any other value, for example 2, opens a confirmation and is then sent as
                // the reason string "2".
                if (index != 5) {
                    new ReminderDialog(mContext, "确认拒绝他的订单吗？", "确认",
                            "取消", false, new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onReminderClick(View view) {
                            switch (view.getId()) {
                                // The activity records the chosen reason before the request is
                                // sent, so it is already set when acceptOrder is called.
                                case R.id.dialog_ok:
                                    ((OrderOfReceiveListNewActivity) mContext).setRejectReason(index);
                                    // the order data is tagged on the reject button, not on the dialog button
                                    int position = (Integer) v.getTag(R.id.tag_id);
									// Reads the reject button captured as v, not the dialog's
									// clicked view. acceptOrder then gets action "2", the reason
									// code and the logged-in member id from the application's user
									// info.
									OrderOfReserve orderOfReserve = (OrderOfReserve) v.getTag(R.id.tag_content);
                                    ((GDActivity) mContext).acceptOrder( position, orderOfReserve,"2", String.valueOf(index), "", String.valueOf(((GDActivity) mContext).mApp.mUserInfo.memberId), "", "", "", "");
                                    break;
                            }
                        }
                    }).show();
                }
            }
        });

        // Shown only after the items and listener are set, so a choice is never made against an
        // empty menu.
        popActionSheet.show();
    }

    /** 消费结算 */
    public void consumptionSettlement(final int position, final OrderOfReserve orderOfReserve) {
        // Asks for the amount the customer spent, with a yuan unit label and a cash-payment option
        // whose state reaches the listener as isCash.
        new ManageOrderDialog(mContext, "请确认顾客消费金额", "",
                "（元）", true, "顾客使用现金支付", "",
                new ManageOrderDialog.OnManageOrderClickListener() {
                    @Override
                    public void onManageOrderClick(View v, EditText editText, boolean isCash) {
                        switch (v.getId()) {
                            case R.id.dialog_ok:
                                // A blank or whitespace-only amount shows a toast and sends
                                // nothing, leaving the user in the dialog flow.
                                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                    // Cash payment is sent as cost type "2" and any other payment
                                    // as "1". The request uses action "6", the trimmed amount,
                                    // this cost type and a final "0". The activity is then given
                                    // the same amount and cost type through
                                    // setConsumptionSettlement.
                                    String costType = isCash ? "2":"1";
                                    ((GDActivity) mContext).acceptOrder(position, orderOfReserve, "6",
                                            "", "", String.valueOf(((GDActivity) mContext).mApp.mUserInfo.memberId),
                                            "",
                                            editText.getText().toString().trim(),
                                            costType,"0");
                                    ((OrderOfReceiveListNewActivity) mContext).setConsumptionSettlement(editText.getText().toString().trim(), costType);
                                } else {
                                    Toast.makeText(mContext, "请输入消费金额", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }).show();
    }

    /** 修改包厢号 */
    public void updateBalcony(final int position, final OrderOfReserve orderOfReserve) {
        // Asks for a booth or box number, with no unit label and no cash option.
        new ManageOrderDialog(mContext, "请填写包厢（或卡座）号", "",
                "", false, "", "",
                new ManageOrderDialog.OnManageOrderClickListener() {

                    // The boolean argument is unused in this handler, since this dialog has no
                    // payment choice.
                    @SuppressWarnings("unused")
					@Override
                    public void onManageOrderClick(View v, EditText editText, boolean costType) {
                        switch (v.getId()) {
                            case R.id.dialog_ok:
                                // The number is stored on the activity for this position before
                                // modifyOrder sends it with the member id. A blank entry only
                                // shows a toast.
                                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                                    ((OrderOfReceiveListNewActivity) mContext).setBalconyNumber(position, editText.getText().toString().trim());
                                    ((GDActivity) mContext).modifyOrder(position, orderOfReserve, String.valueOf(((GDActivity) mContext).mApp.mUserInfo.memberId),
                                            editText.getText().toString().trim());
                                } else {
                                    Toast.makeText(mContext, "请输入包厢(或卡座)号", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }).show();
    }

    /** 确认顾客到店 */
    private void confirmUserStore(final int position, final OrderOfReserve orderOfReserve) {
        // Confirms that the customer has arrived; on OK it sends acceptOrder with action "5" and
        // the member id, and leaves the remaining arguments empty.
        new ReminderDialog(mContext, "确定顾客已经到店？", "确定",
                "取消", false, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View v) {
                // Only the OK button is handled; other buttons trigger no call from this listener.
                switch (v.getId()) {
                    case R.id.dialog_ok:
                        ((GDActivity) mContext).acceptOrder(position, orderOfReserve, "5", "", "", String.valueOf(((GDActivity) mContext).mApp.mUserInfo.memberId), "", "", "", "");
                        break;
                }
            }
        }).show();
    }

    /** 取消 */
    private void canselOrder(final int position, final OrderOfReserve orderOfReserve) {
        // Asks before cancelling; on OK the order, its position and the member id go to
        // bcCancelOrder.
        new ReminderDialog(mContext, "取消这个订单？", "确定",
                "取消", false, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_ok:
                        ((GDActivity) mContext).bcCancelOrder(position, orderOfReserve, String.valueOf(((GDActivity) mContext).mApp.mUserInfo.memberId));
                        break;
                }
            }
        }).show();
    }

    /** 删除 */
    private void deleteOrder(final int position, final OrderOfReserve orderOfReserve) {
        // Asks before deleting; on OK the order, its position and the member id go to
        // bcDeleteOrder.
        new ReminderDialog(mContext, "删除这个订单？", "确定",
                "取消", false, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_ok:
                        ((GDActivity) mContext).bcDeleteOrder(position, orderOfReserve, String.valueOf(((GDActivity) mContext).mApp.mUserInfo.memberId));
                        break;
                }
            }
        }).show();
    }
}
