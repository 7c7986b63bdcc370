/*
 * Renders one wallet transaction row from the Transaction bound to it: a label, a signed amount
 * and a time. Both constructors inflate the same row layout into the item itself.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Transaction;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

/**
 * 账户明细
 * 
 * 
 */
public class WalletListItem extends BaseListItem {

	public WalletListItem(Context context, ImageWrapper imgWrapper) {
		super(context, imgWrapper);
		View.inflate(context, R.layout.vg_wallet_list_item, this);
	}

	public WalletListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.vg_wallet_list_item, this);
	}

	@Override
	public final void onBind() {
		// mContent must hold a Transaction; any other object makes this cast throw.
		Transaction content = (Transaction) mContent;
		TextView walletType = (TextView) findViewById(R.id.wallet_type);
		TextView walletMoney = (TextView) findViewById(R.id.wallet_money);
		TextView WalletTime = (TextView) findViewById(R.id.wallet_time);
		// Each type gets its own label. Allowance, receipts, drawback and recharge show "+" in
		// red, while withdraw and account_pay show "-" in dark grey. The sign comes from the type,
		// not from cost, so a withdraw with cost 12.5 shows "-" followed by the formatted 12.5. An
		// unknown type leaves label, amount and color unchanged.
		if ("allowance".equals(content.type)) {
			walletType.setText("红包");
			walletMoney.setText("+"
					+ StringUtils.walletFormatDecimal(content.cost.doubleValue()));
			walletMoney.setTextColor(Color.parseColor("#e45252"));
		} else if ("receipts".equals(content.type)) {
			walletType.setText("收入");
			walletMoney.setText("+"
					+ StringUtils.walletFormatDecimal(content.cost.doubleValue()));
			walletMoney.setTextColor(Color.parseColor("#e45252"));
		} else if ("withdraw".equals(content.type)) {
			walletType.setText("提现");
			walletMoney.setText("-"
					+ StringUtils.walletFormatDecimal(content.cost.doubleValue()));
			walletMoney.setTextColor(Color.parseColor("#4a4a4a"));
		} else if ("drawback".equals(content.type)) {
			walletType.setText("提现退款");
			walletMoney.setText("+"
					+ StringUtils.walletFormatDecimal(content.cost.doubleValue()));
			walletMoney.setTextColor(Color.parseColor("#e45252"));
		} else if ("recharge".equals(content.type)) {
			walletType.setText("充值");
			walletMoney.setText("+"
					+ StringUtils.walletFormatDecimal(content.cost.doubleValue()));
			walletMoney.setTextColor(Color.parseColor("#e45252"));
		} else if ("account_pay".equals(content.type)) {
			walletType.setText("支出");
			walletMoney.setText("-"
					+ StringUtils.walletFormatDecimal(content.cost.doubleValue()));
			walletMoney.setTextColor(Color.parseColor("#4a4a4a"));
		}
		// Keeps the first 16 characters of the time string; a shorter or null string throws.
		WalletTime.setText(content.time.substring(0, 16));
	}
}
