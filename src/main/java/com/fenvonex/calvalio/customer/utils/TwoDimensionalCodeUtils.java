/*
 * Turns text into a QR code bitmap: ZXing encodes it into a BitMatrix, each set module becomes a
 * black pixel and each clear one white, and the pixels are copied into a new ARGB bitmap. Encoding
 * failures reach the caller as WriterException.
 */
package com.fenvonex.calvalio.customer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes (with ZXing).
 */
public class TwoDimensionalCodeUtils {

	/** Width and height of the QR code bitmap in pixels. */
	private static final int QR_SIZE = 400;

	/**
	 * A black on white QR code bitmap of the text (UTF-8).
	 */
	public static Bitmap generateQRCode(String text) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A one-module quiet zone, so more of the 400 pixels go to the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		// Sizes come from the matrix, so the bitmap matches whatever the writer returned.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major order: pixel (x, y) sits at y * width + x, the layout setPixels reads with
		// stride width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
