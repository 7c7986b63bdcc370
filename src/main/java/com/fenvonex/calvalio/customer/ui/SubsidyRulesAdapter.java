/*
 * Reuses ContactListAdapter's list handling but builds every row as a SubsidyRulesListItem and
 * hands it the inherited mImageWrapper; newView ignores its content argument when creating the
 * view.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrira.ui.BaseListItem;

public class SubsidyRulesAdapter extends ContactListAdapter { 

	public SubsidyRulesAdapter(Context context, View.OnClickListener clickHandler) {
		super(context, clickHandler);  
    }
	
	@Override
    public BaseListItem newView(Context context, ViewGroup parent,Object content) {
        SubsidyRulesListItem ItemView = new SubsidyRulesListItem(context,mImageWrapper); 
       return ItemView;
	}
	
}
