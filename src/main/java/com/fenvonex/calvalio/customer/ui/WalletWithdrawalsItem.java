/*
 * Binds one withdrawal record (a WalletWithDraw in mContent) into a list row: a title that depends
 * on pay type, the apply time cut to 16 characters, a status label with colour, and the formatted
 * amount. All binding is wrapped in a catch that ignores exceptions, so an error partway through
 * stops the binding and leaves the remaining fields untouched.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.WalletWithDraw;
import com.fenvonex.calvalio.customer.utils.EditUtil;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

public class WalletWithdrawalsItem extends BaseListItem {

    /**
     * Both constructors inflate the same row layout into this view, so onBind can find its
     * children by id.
     */
    public WalletWithdrawalsItem(Context context, ImageWrapper iw) {
        super(context, iw);
        View.inflate(context, R.layout.vg_wallet_withdrawals_item, this);
    }

    public WalletWithdrawalsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.vg_wallet_withdrawals_item, this);
    }

    @Override
    public final void onBind() {
        try {
            // If mContent is not a WalletWithDraw, the cast throws, the catch below swallows it,
            // and nothing is bound.
            WalletWithDraw detail = (WalletWithDraw) mContent;
            TextView textView = (TextView) findViewById(R.id.user_name);
            // An alipay account is masked as a phone number first, then as an email, and otherwise
            // shown as is. Pay types other than alipay and bank leave the title text untouched.
            if ("alipay".equals(detail.payType)) {
                if (EditUtil.isMobileNO(detail.cardId)) {
                    textView.setText("支付宝（" + StringUtils.telePhoneAsterisk(detail.cardId) + "）");
                } else if (EditUtil.isEmail(detail.cardId)) {
                    textView.setText("支付宝（" + StringUtils.emailAsterisk(detail.cardId) + "）");
                } else {
                    textView.setText("支付宝（" + detail.cardId + "）");
                }
            } else if ("bank".equals(detail.payType)) {
                textView.setText("提现到银行卡");
            }

            textView = (TextView) findViewById(R.id.order_num);
            // The order number field is cleared on every bind.
            textView.setText("");
            textView = (TextView) findViewById(R.id.payment_time);
            // Only values longer than 16 characters are cut: a 19-character time keeps characters
            // 0 to 15 and drops the last three. Shorter or empty values are shown unchanged.
            if (!TextUtils.isEmpty(detail.applyTime) &&  detail.applyTime.length() > 16) {
                textView.setText(detail.applyTime.substring(0, 16));
            } else {
                textView.setText( detail.applyTime);
            }

            textView = (TextView) findViewById(R.id.payment_state);
            TextView cost = (TextView) findViewById(R.id.payment);
            // Status -1, 1 and any unknown value show the processing label in grey. Status 2 shows
            // success in grey. Status 3 (failure) and 4 (rejected) use the fail colour. The amount
            // is formatted with walletFormatDecimal in every branch.
            switch (detail.status) {
                case -1:
                    textView.setText("处理中");
                    textView.setTextColor(getResources().getColor(R.color.color_grey_text));
                    cost.setText(StringUtils.walletFormatDecimal(detail.amount));
                    break;
                case 1:
                    textView.setText("处理中");
                    textView.setTextColor(getResources().getColor(R.color.color_grey_text));
                    cost.setText(StringUtils.walletFormatDecimal(detail.amount));
                    break;
                case 2:
                    textView.setText("提现成功");
                    textView.setTextColor(getResources().getColor(R.color.color_grey_text));
                    cost.setText(StringUtils.walletFormatDecimal(detail.amount));
                    break;
                case 3:
                    textView.setText("提现失败");
                    textView.setTextColor(getResources().getColor(R.color.wallet_withdraw_fail));
                    cost.setText(StringUtils.walletFormatDecimal(detail.amount));
                    break;
                case 4:
                    textView.setText("提现拒绝");
                    textView.setTextColor(getResources().getColor(R.color.wallet_withdraw_fail));
                    cost.setText(StringUtils.walletFormatDecimal(detail.amount));
                    break;
                default:
                    textView.setText("处理中");
                    textView.setTextColor(getResources().getColor(R.color.color_grey_text));
                    cost.setText(StringUtils.walletFormatDecimal(detail.amount));
                    break;
            }

        } catch (Exception e) {
        }
    }
}
