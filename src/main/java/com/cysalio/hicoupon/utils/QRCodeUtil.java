/*
 * Encodes text with ZXing into a black-and-white bitmap of the given format and saves it as a JPEG
 * at filePath. For a QR code, an optional logo is pasted into the centre first. Null or empty
 * content gives false before encoding, and any failure in encoding, drawing or writing is printed
 * and also returns false.
 */
package com.cysalio.hicoupon.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码/条形码生成
 */
public class QRCodeUtil {

	/**
	 * 生成码图并写入 filePath（JPEG），成功返回 true。
	 * logo 画在二维码中间；条形码不加 logo，以免遮住线条。
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm,
			String filePath, BarcodeFormat format) {
		try {
			if (content == null || content.isEmpty()) {
				return false;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 2);
			if (format == BarcodeFormat.QR_CODE) {
				// High error correction is added only for QR codes; it lets the code still read
				// with its centre covered by the logo.
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			}
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, widthPix, heightPix, hints);
			// The size is read from the matrix, which can differ from the requested width and
			// height.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			if (logoBm != null && format == BarcodeFormat.QR_CODE) {
				// The logo square is a fifth of the shorter side, centred. For example, a 500x500
				// code gives a 100-pixel square from 200 to 300 on both axes.
				int side = Math.min(w, h) / 5;
				int left = (w - side) / 2;
				int top = (h - side) / 2;
				new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + side, top + side), null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
