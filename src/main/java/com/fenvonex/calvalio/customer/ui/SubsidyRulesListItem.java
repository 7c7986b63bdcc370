/*
 * Displays one subsidy record as a list row. Both constructors inflate the same row layout into
 * the view, and onBind fills it from mContent, which must be a SubsidyRules.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.SubsidyRules;
import com.evrira.ui.BaseListItem;
import com.evrira.util.StringUtils;
import com.calvalio.weik.mobile.R;

public class SubsidyRulesListItem extends BaseListItem{
	
	public SubsidyRulesListItem(Context context,ImageWrapper adapter) { 
		super(context,adapter);
		View.inflate(context, R.layout.vg_subsidy_rules_item, this);  
	}

    public SubsidyRulesListItem(Context context, AttributeSet attrs) {
        super(context, attrs); 
    	View.inflate(context, R.layout.vg_subsidy_rules_item, this); 
    }

    @Override
    public final void onBind() { 
    	// Any exception, such as mContent not being a SubsidyRules, is swallowed, and the row
    	// keeps whatever was set before it.
    	try {
			SubsidyRules payment = (SubsidyRules) mContent;
			// Both branches show the same label and formatted amount; allowanceType 1 only gives
			// the amount a different color from every other type.
			if(payment.allowanceType == 1){
				((TextView)findViewById(R.id.payment_state)). setText("补贴");
				((TextView)findViewById(R.id.payment)).setTextColor(Color.parseColor("#FF4B4B"));
				((TextView)findViewById(R.id.payment)).setText(StringUtils.walletFormatDecimal(payment.amount));
			}else {
				((TextView)findViewById(R.id.payment_state)). setText("补贴");
				((TextView)findViewById(R.id.payment)).setTextColor(Color.parseColor("#655ee6"));
				((TextView)findViewById(R.id.payment)).setText(StringUtils.walletFormatDecimal(payment.amount));
			}  
			((TextView)findViewById(R.id.user_name)). setText(payment.userName);
			((TextView)findViewById(R.id.order_num)). setText(payment.orderId);
			// Times longer than 16 characters are cut to their first 16, so a 19-character
			// timestamp loses its last 3; empty or shorter values are shown unchanged.
			if(!TextUtils.isEmpty(payment.createTime) && (payment.createTime.length()>16)){
				 ((TextView)findViewById(R.id.payment_time)).setText(payment.createTime.substring(0, 16));
			}else{
				((TextView)findViewById(R.id.payment_time)).setText(payment.createTime);
			}
		} catch (Exception e) {
		}
   }
}
