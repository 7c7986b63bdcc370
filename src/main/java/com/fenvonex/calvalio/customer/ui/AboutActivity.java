/*
 * Shows the about screen. It fills in the app version from DeviceUtil and starts a phone call to
 * the displayed number when that number is tapped.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravobex.studio.util.DeviceUtil;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

public class AboutActivity extends GDActivity implements View.OnClickListener{

    private TextView version;
    private TextView call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.vg_about);
        getGDActionBar().setTitle("关于我们");

        version = (TextView) findViewById(R.id.version);
        version.setText("微歌：" + DeviceUtil.getVersionName(this));

        call = (TextView) findViewById(R.id.tv_phone);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever the text view currently shows, so the layout text must be a
                // dialable number. ACTION_CALL places the call directly instead of opening the
                // dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call.getText()));
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onEvent(int i) {
        // Returns false for every action bar event, so no event is handled here.
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
