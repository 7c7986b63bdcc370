/*
 * Final registration screen with two choices. One opens AccountInfoActivity to complete the
 * profile. The other starts the home activity that mApp provides in a fresh task. Either way, this
 * screen then finishes.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class RegisterSuccessActivity  extends GDActivity implements View.OnClickListener{
	private Button vg_registersucccess_perfect,vg_register_TY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setActionBarContentView(R.layout.vg_register_success);
		getGDActionBar().setTitle("注册成功");
		vg_register_TY = (Button)findViewById(R.id.vg_register_TY);
		vg_registersucccess_perfect = (Button)findViewById(R.id.vg_registersucccess_perfect);
		vg_register_TY.setOnClickListener(this);
		vg_registersucccess_perfect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vg_registersucccess_perfect:
			Intent intentsuccess = new Intent(this, AccountInfoActivity.class);
			startActivity(intentsuccess);
			finish();
			break;
		case R.id.vg_register_TY:
			Intent intentTY = new Intent(this, mApp.getHomeActivity());
			// NEW_TASK with CLEAR_TASK empties the existing task, so pressing Back from the home
			// screen cannot return to the registration screens.
			intentTY.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentTY.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
			startActivity(intentTY);
			finish();
			break;
		default:
			break;
		}
	}

}
