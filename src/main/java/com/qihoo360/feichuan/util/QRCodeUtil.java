/*
 * Renders a string as a QR code bitmap with ZXing and can overlay a logo at its center.
 * createQRImage encodes with UTF-8 and low error correction, turns each matrix cell into an opaque
 * black or white pixel, then hands the bitmap to addLogo when a logo is given. Both methods print
 * any exception and return null instead of throwing.
 */
package com.qihoo360.feichuan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

	private static Bitmap addLogo(Bitmap qRcBitmap, Bitmap bmLogo) {

		if (qRcBitmap == null) {
			return null;
		}
		// A missing or empty logo keeps the plain QR code, but an empty QR bitmap yields null.
		if (null == bmLogo) {
			return qRcBitmap;
		}
		if (qRcBitmap.getWidth() == 0 || qRcBitmap.getHeight() == 0) {
			return null;
		}
		if (bmLogo.getWidth() == 0 || bmLogo.getHeight() == 0) {
			return qRcBitmap;
		}
		int bmQrcWidth = qRcBitmap.getWidth();
		int bmQrcHeight = qRcBitmap.getHeight();
		int bmLogoWidth = bmLogo.getWidth();
		int bmLogoHeight = bmLogo.getHeight();

		// Scales the logo to one fifth of the QR width, e.g. a 500-wide code with a 200-wide logo
		// gives 500 / 5 / 200 = 0.5, so the logo is drawn 100 wide.
		float ratio = bmQrcWidth * 1.0f / 5 / bmLogoWidth;

		Bitmap bmTemp = null;
		Canvas cas = null;
		try {
			bmTemp = Bitmap.createBitmap(bmQrcWidth, bmQrcHeight, Bitmap.Config.ARGB_8888);
			cas = new Canvas(bmTemp);
			cas.drawBitmap(qRcBitmap, 0, 0, null);
			// Scaling about the QR center keeps the logo, drawn centered in unscaled coordinates
			// on the next line, centered after scaling.
			cas.scale(ratio, ratio, bmQrcWidth / 2, bmQrcHeight / 2);
			cas.drawBitmap(bmLogo, (bmQrcWidth - bmLogoWidth) / 2, (bmQrcHeight - bmLogoHeight) / 2, null);
			cas.save();
			cas.restore();
		} catch (Exception e) {
			e.printStackTrace();
			// A drawing failure returns null rather than the logo-free code.
			bmTemp = null;
		}
		return bmTemp;
	}

	public static Bitmap createQRImage(String url, int width, int height, Bitmap logo) {
		try {
			Bitmap bitmap = null;
			// 判断URL合法性
			if (url == null || "".equals(url)) {
				return null;
			}

			Map<EncodeHintType, Object> hst = null;
			hst = new HashMap<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
			BitMatrix matrix = new QRCodeWriter().encode(url,BarcodeFormat.QR_CODE, width, height, hst);

			// Row-major buffer: the cell at (x, y) is at index y * width + x.
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}

				}
			}
			// RGB_565 has no alpha channel, which is enough for the opaque black and white pixels.
			bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return logo != null ? addLogo(bitmap, logo) : bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
