package com.fenvonex.calvalio.customer.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvonex.calvalio.customer.process.BarcodeProcess;

/**
 * Scans a code with the device's barcode scanner (the ZXing scan intent) and hands the text read
 * to BarcodeProcess, which opens what it names. Without a scanner, or when the scan is
 * cancelled, the screen just closes.
 */
public class BarcodeScannerActivity extends Activity {

	private static final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) return;
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			startActivityForResult(intent, REQUEST_SCAN);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的扫描程序", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN) {
			if (resultCode == RESULT_OK && data != null) {
				BarcodeProcess.handle(this, data.getStringExtra("SCAN_RESULT"));
			}
			finish();
		}
	}
}
