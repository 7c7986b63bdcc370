/*
 * Fragment showing three shortcut tiles: QR collection, the user's orders, and a dynamics list for
 * the memberId it was created with.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

public class PersonFragmentFirst extends Fragment implements View.OnClickListener {

    private View view;
    private int memberId;

    /**
     * The system re-creates fragments through this no-arg constructor. memberId then comes back
     * from the arguments.
     */
    public PersonFragmentFirst(){

    }

    /**
     * Puts memberId both in the field and in the arguments bundle, so it survives re-creation
     * through the no-arg constructor.
     */
    public  PersonFragmentFirst(int memberId){
        this.memberId = memberId;
        Bundle args = new Bundle();
        args.putInt("memberId", memberId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reloads memberId from the arguments on each view creation; with no arguments it keeps
        // its current value, 0 for a fresh no-arg instance.
        if (getArguments() != null)
            memberId = getArguments().getInt("memberId");
        view = LayoutInflater.from(getActivity()).inflate(R.layout.vg_person_frag_first,container,false);
        LinearLayout codeQR = (LinearLayout) view.findViewById(R.id.qr_code);
        LinearLayout orderMy = (LinearLayout) view.findViewById(R.id.my_order);
        LinearLayout couponManager = (LinearLayout) view.findViewById(R.id.coupon_manager);

        codeQR.setOnClickListener(this);
        orderMy.setOnClickListener(this);
        couponManager.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each tile id opens one screen; only the third passes memberId, together with the list
        // type 5.
        switch (v.getId()){
            case R.id.qr_code://二维码收款
                startActivity(QuickCollectionCreateActivity.getIntent(getActivity()));
                break;
            case R.id.my_order://我的订单
                startActivity(OrderOfReceiveListNewActivity.getIntent(getActivity(), false));
                break;

            case R.id.coupon_manager://动态管理
                 GDListActivity.startListActivity(getActivity(),DynamicListActivity.class,5,memberId);
                break;


        }
    }
}
