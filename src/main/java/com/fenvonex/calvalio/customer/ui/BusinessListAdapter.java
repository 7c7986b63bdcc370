package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvonex.calvalio.customer.data.Business;
import com.evrira.base.data.Content;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.calvalio.weik.mobile.R;

import java.util.Map;

/**
 * List adapter of businesses (Business), one BusinessListItem a row. Built with a listener (the
 * wish's shop chooser), each row also shows its check box (shoplist_item_chose, tagged with the
 * row's Business), ticked for the shops whose id is a key of chosen.
 */
public class BusinessListAdapter extends BaseListAdapter {
    private View.OnClickListener mChoseListener;
    private Map<String, ?> mChosen;

    public BusinessListAdapter(Context context) {
        super(context);
    }

    public BusinessListAdapter(Context context, View.OnClickListener choseListener, Map<String, ?> chosen) {
        super(context);
        mChoseListener = choseListener;
        mChosen = chosen;
    }

    @Override
    public BaseListItem newView(Context context, ViewGroup parent, Object content) {
        BaseListItem listItemView = (BaseListItem) mFactory.inflate(R.layout.list_item_shop, null, false);
        listItemView.setAdapter(mImageWrapper);
        return listItemView;
    }

    @Override
    public void onBind(BaseListItem view, Content content) {
        super.onBind(view, content);
        if (mChoseListener != null) {
            ImageView chose = (ImageView) view.findViewById(R.id.shoplist_item_chose);
            chose.setVisibility(View.VISIBLE);
            chose.setTag(content);
            chose.setOnClickListener(mChoseListener);
            chose.setImageResource(mChosen.containsKey(String.valueOf(((Business) content).shopId))
                    ? R.drawable.businessdetail_checkbox_pressed : R.drawable.businessdetail_checkbox_normal);
        }
    }
}
