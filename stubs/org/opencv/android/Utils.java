/*
 * Stand-in for OpenCV's Android SDK Utils (outside code, not served here): called members only.
 * It moves pixels between an android.graphics.Bitmap and an OpenCV 4.6 Mat: a Bitmap becomes an RGBA
 * CV_8UC4 Mat, and a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat fills a Bitmap of its size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

	public static void bitmapToMat(Bitmap bitmap, Mat mat) {
		bitmapToMat(bitmap, mat, false);
	}

	public static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] rgba = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			rgba[4 * i] = (byte) (p >> 16);
			rgba[4 * i + 1] = (byte) (p >> 8);
			rgba[4 * i + 2] = (byte) p;
			rgba[4 * i + 3] = (byte) (p >>> 24);
		}
		mat.create(height, width, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}

	public static void matToBitmap(Mat mat, Bitmap bitmap) {
		matToBitmap(mat, bitmap, false);
	}

	public static void matToBitmap(Mat mat, Bitmap bitmap, boolean premultiplyAlpha) {
		int width = mat.cols(), height = mat.rows(), channels = mat.channels();
		if (width != bitmap.getWidth() || height != bitmap.getHeight() || mat.depth() != CvType.CV_8U)
			throw new IllegalArgumentException("Mat " + mat + " does not fit a " + bitmap.getWidth() + "x"
					+ bitmap.getHeight() + " bitmap");
		byte[] data = new byte[width * height * channels];
		mat.get(0, 0, data);
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int o = i * channels;
			int r = data[o] & 0xff;
			int g = channels >= 3 ? data[o + 1] & 0xff : r;
			int b = channels >= 3 ? data[o + 2] & 0xff : r;
			int a = channels == 4 ? data[o + 3] & 0xff : 0xff;
			pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
