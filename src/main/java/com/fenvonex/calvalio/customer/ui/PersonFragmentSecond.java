package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalio.weik.mobile.R;

/**
 * Second page of PersonBCActivity's pager; its caller hands it nothing and it shows nothing of
 * its own.
 */
public class PersonFragmentSecond extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vg_person_frag_second, container, false);
	}
}
