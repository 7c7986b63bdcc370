/*
 * Reads the wallet limits from the intent extras, shows the holder name and the withdrawable
 * amount, and validates the typed amount with checkAmount when commit is pressed. A valid amount
 * goes to onAmountChecked, which here opens WalletWithdrawalsBankNextActivity for a result and, on
 * RESULT_OK, passes its data on and closes. Subclasses keep onCreate and onEvent and override
 * onAmountChecked to change the next step, sharing the protected fields and the account field.
 * putExtras and onCreate must agree on the same eight keys.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.utils.EditUtil;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.math.BigDecimal;

/**
 * 提现到银行卡, first step: the amount, checked against the limits of the wallet that
 * WalletBalanceActivity hands over; the card and the password are asked by
 * WalletWithdrawalsBankNextActivity, whose result goes back to the caller.
 */
public class WalletWithdrawalsBankCardActivity extends GDActivity {

	/**
	 * Request code for the next screen; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	protected static final int ACTIVITY_NEXT = 1;

	protected String withdrawable;
	protected String trueName;
	protected String maxWithDraw;
	protected String minWithDraw;
	/**
	 * Read with a default of 0, and a total of 0 turns the daily count check off.
	 */
	protected int withDrawTotal;
	protected int withDrawToday;
	protected String payType;
	protected String minWithdrawable;

	protected EditText amountEdit;
	protected EditText accountEdit;

	public static Intent getIntent(Context context, String withdrawable, String trueName,
			String maxWithDraw, String minWithDraw, int withDrawTotal, int withDrawToday,
			String payType, String minWithdrawable) {
		return putExtras(new Intent(context, WalletWithdrawalsBankCardActivity.class), withdrawable,
				trueName, maxWithDraw, minWithDraw, withDrawTotal, withDrawToday, payType,
				minWithdrawable);
	}

	/**
	 * Each key written here is read back in onCreate; getIntent of this class and of subclasses
	 * share it so the extras stay identical.
	 */
	protected static Intent putExtras(Intent intent, String withdrawable, String trueName,
			String maxWithDraw, String minWithDraw, int withDrawTotal, int withDrawToday,
			String payType, String minWithdrawable) {
		intent.putExtra("withdrawable", withdrawable);
		intent.putExtra("trueName", trueName);
		intent.putExtra("maxWithDraw", maxWithDraw);
		intent.putExtra("minWithDraw", minWithDraw);
		intent.putExtra("withDrawTotal", withDrawTotal);
		intent.putExtra("withDrawToday", withDrawToday);
		intent.putExtra("payType", payType);
		intent.putExtra("minWithdrawable", minWithdrawable);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.vg_wallet_withdrawals);
		setTitle("提现");
		Intent i = getIntent();
		withdrawable = i.getStringExtra("withdrawable");
		trueName = i.getStringExtra("trueName");
		maxWithDraw = i.getStringExtra("maxWithDraw");
		minWithDraw = i.getStringExtra("minWithDraw");
		withDrawTotal = i.getIntExtra("withDrawTotal", 0);
		withDrawToday = i.getIntExtra("withDrawToday", 0);
		payType = i.getStringExtra("payType");
		minWithdrawable = i.getStringExtra("minWithdrawable");

		((TextView) findViewById(R.id.user_name)).setText(trueName);
		((TextView) findViewById(R.id.wallet_withdrawable_text)).setText("可提现金额："
				+ StringUtils.walletFormatDecimal(toDouble(withdrawable)) + "元");
		amountEdit = (EditText) findViewById(R.id.wallet_withdraw_amount);
		accountEdit = (EditText) findViewById(R.id.wallet_withdraw_account);
		// Hidden because the bank flow asks for the card on the next screen; the Alipay subclass
		// shows it again.
		accountEdit.setVisibility(View.GONE);
		findViewById(R.id.wallet_commit_btn).setOnClickListener(this);
	}

	@Override
	public synchronized boolean onEvent(int id) {
		// Only the commit button is handled here; other ids go to GDActivity.
		if (id != R.id.wallet_commit_btn)
			return super.onEvent(id);
		EditUtil.hideMethod(this, amountEdit);
		String amount = amountEdit.getText().toString().trim();
		// Example: amount "100.5", withdrawable "200", min "10", max "5000", total 3, today 1
		// returns null, so the amount goes on to onAmountChecked.
		String error = checkAmount(amount, withdrawable, minWithDraw, maxWithDraw, withDrawTotal,
				withDrawToday);
		if (error != null) {
			showToast(error);
		} else {
			onAmountChecked(amount);
		}
		// Returns true even when a toast was shown, since the click was handled either way.
		return true;
	}

	/** The amount is good: the card is asked next. */
	protected void onAmountChecked(String amount) {
		startActivityForResult(
				WalletWithdrawalsBankNextActivity.getIntent(this, trueName, payType, amount),
				ACTIVITY_NEXT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed next step leaves this screen open so the amount can be changed and
		// sent again.
		if (requestCode == ACTIVITY_NEXT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * The withdrawal rules: a number above 0, at most the withdrawable amount, within the single
	 * withdrawal limits (a limit that is empty or 0 does not apply) and within today's count.
	 * Returns the text to show, or null when the amount may be withdrawn.
	 */
	public static String checkAmount(String amount, String withdrawable, String minWithDraw,
			String maxWithDraw, int withDrawTotal, int withDrawToday) {
		// Checked before the amount itself, so once the limit is reached even an empty amount gets
		// this message; for example, total 3 and today 3 stops here, while total 0 skips the
		// check.
		if (withDrawTotal > 0 && withDrawToday >= withDrawTotal)
			return "每日提现" + withDrawTotal + "笔，您已经操作过了";
		if (TextUtils.isEmpty(amount))
			return "请输入提现金额";
		BigDecimal value;
		try {
			// BigDecimal keeps the typed scale, which the check below relies on; text it cannot
			// parse, such as "12a", gives the same message as a non-positive amount.
			value = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			return "请输入正确的金额";
		}
		if (value.signum() <= 0)
			return "请输入正确的金额";
		// "10.50" has scale 2 and passes; "10.505" has scale 3 and is rejected.
		if (value.scale() > 2)
			return "金额最多保留两位小数";
		double min = toDouble(minWithDraw);
		double max = toDouble(maxWithDraw);
		// A bound of 0 (empty, missing or unparsable) is skipped; with min 10, an amount of 9.99
		// is refused.
		if (min > 0 && value.doubleValue() < min)
			return "单笔提现金额不能少于" + StringUtils.walletFormatDecimal(min) + "元";
		if (max > 0 && value.doubleValue() > max)
			return "单笔提现金额不能超过" + StringUtils.walletFormatDecimal(max) + "元";
		// withdrawable "200" becomes 200.0, so "200.00" passes and "200.01" is refused.
		if (value.compareTo(BigDecimal.valueOf(toDouble(withdrawable))) > 0)
			return "可提现金额不足";
		return null;
	}

	protected static double toDouble(String s) {
		try {
			// Trims before parsing; null, empty and unparsable text all give 0, never an
			// exception.
			return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
