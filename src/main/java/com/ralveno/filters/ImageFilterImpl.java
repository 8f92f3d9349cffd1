package com.ralveno.filters;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * The base of the filters: the buffers a live filter converts its frames into, which releaseLive frees, and the
 * conversions of a preview Bitmap to and from an RGB Mat.
 */
public abstract class ImageFilterImpl implements ImageFilter {

	protected Bitmap inputConversionBitmap;
	protected Mat inputConversionMat;

	@Override
	public boolean releaseLive() {
		if (inputConversionBitmap != null) {
			inputConversionBitmap.recycle();
			inputConversionBitmap = null;
		}
		if (inputConversionMat != null) {
			inputConversionMat.release();
			inputConversionMat = null;
		}
		return true;
	}

	/** A Bitmap's pixels as a new RGB Mat. */
	protected static Mat rgbOf(Bitmap bitmap) {
		Mat rgb = new Mat();
		Utils.bitmapToMat(bitmap, rgb);
		Imgproc.cvtColor(rgb, rgb, Imgproc.COLOR_RGBA2RGB);
		return rgb;
	}

	/** A new Bitmap of an RGB (or gray) Mat, which is released. */
	protected static Bitmap bitmapOf(Mat rgb) {
		Bitmap bitmap = Bitmap.createBitmap(rgb.cols(), rgb.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(rgb, bitmap);
		rgb.release();
		return bitmap;
	}
}
