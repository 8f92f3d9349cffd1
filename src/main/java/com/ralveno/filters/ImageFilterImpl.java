package com.ralveno.filters;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * The base of the filters: the buffers a live filter converts its frames into, which releaseLive frees.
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
}
