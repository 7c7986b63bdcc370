/*
 * Renders one bank row. Both constructors inflate the row layout into the view. onBind casts the
 * row's content to Banks, loads its icon into the logo view through the shared image wrapper and
 * shows the Chinese bank name.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Banks;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

public class WalletBackedBankItem extends BaseListItem {

	private TextView mBankNameTv;
	private ImageView bankLogo;
	
	public WalletBackedBankItem(Context context, ImageWrapper mImageWrapper) {
		super(context, mImageWrapper);
		View.inflate(context, R.layout.wallet_backed_bank_item, this);
	}

	public WalletBackedBankItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.wallet_backed_bank_item, this);
	}

	@Override
	public final void onBind() {
		Banks content = (Banks)mContent;
		
		bankLogo = (ImageView)findViewById(R.id.bank_logo);
		// Uses mImageOptions rather than the circular option set.
		mImageWrapper.displayBankLogo(content.icon, bankLogo, mImageWrapper.mImageOptions, null);
		
		mBankNameTv = (TextView) findViewById(R.id.bank_name);
		mBankNameTv.setText(content.bankNameCN);
	}
}
