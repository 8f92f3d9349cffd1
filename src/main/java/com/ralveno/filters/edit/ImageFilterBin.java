/*
 * Sends an image and the integer bins array from FilterRepresentationBin to native code that
 * alters the Mat in place. For still images, applyFilter builds a BGR Mat from the Bitmap or reads
 * one from file, filters it, and then writes a file or copies the result back into the Bitmap.
 * save filters a caller's Mat directly. For camera frames, applyFilterLive converts each frame to
 * a Mat through FilterUtils and runs the live native variant. It returns that Mat, or a reused
 * ARGB bitmap when the representation does not ask for a Mat. releaseLive frees both the Mat and
 * that bitmap.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationBin;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Filter that passes the configured bins to the native implementation
 */
public class ImageFilterBin extends ImageFilterImpl {

	private String TAG = "ImageFilterBin";
	/**
	 * Live output bitmap. It is created at mWidth x mHeight on the first frame that needs it and
	 * reused until releaseLive recycles it.
	 */
	Bitmap mInputBitmap = null;

	private Mat mInput = new Mat();

	String mName = "Bin";

	int mWidth;
	int mHeight;
	private FilterRepresentationBin filterRep;

	public ImageFilterBin() {
	}

	public ImageFilterBin(int w, int h, FilterRepresentationBin filter) {
		this.mWidth = w;
		this.mHeight = h;
		this.filterRep = filter;
	}

	@Override
	public Bitmap applyFilter(Bitmap source) {
		// Creating mat input
		if (filterRep.getInputImage() == null) {
			try {
				// converting bitmap to mat
				Utils.bitmapToMat(source, mInput, true);
				Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {

				Log.e(TAG, "Unable to convert bitmap to Mat");
				e.printStackTrace();
				return null;
			}
		} else
			mInput = Highgui.imread(filterRep.getInputImage());

		// The bins array is handed to native code unchanged; its meaning and expected length are
		// set there.
		nativeApplyFilter(mInput.getNativeObjAddr(), filterRep.getBins());

		if (filterRep.getOutputImage() != null) {

			// write the output to file
			Highgui.imwrite(filterRep.getOutputImage(), mInput);
			mInput.release();
		} else {
			// convert the output matrix to bitmap and return the bitmap
			Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_BGR2RGBA);
			// Back in RGBA, the result overwrites source in place, so the returned Bitmap is the
			// caller's own object.
			Utils.matToBitmap(mInput, source);
			mInput.release();
		}
		return source;
	}

	@Override
	public Mat save(Mat source) {
		if (mInput != null)
			mInput.release();
		// The caller's Mat is filtered in place and returned as the same object.
		nativeApplyFilter(source.getNativeObjAddr(), filterRep.getBins());
		return source;
	}

	@Override
	public Object applyFilterLive(Object mYuv) throws HDException {
		// The result is cast to Mat below, so for this filter the conversion has to yield a Mat.
		Object input = FilterUtils.inputConversions(getFilterRep(), mWidth, mHeight,
				inputConversionBitmap, inputConversionMat, mYuv);
		// outputIsMat decides the return type: the Mat itself, or the shared bitmap.
		if (mInputBitmap == null && !filterRep.outputIsMat)
			mInputBitmap = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_8888);
		nativeApplyFilterLive(((Mat) input).getNativeObjAddr(),
				filterRep.getBins());
		if (!filterRep.outputIsMat){
			// Every frame overwrites the same bitmap, so a caller keeping an earlier frame sees it
			// change.
			Utils.matToBitmap((Mat) input, mInputBitmap);
			input = mInputBitmap;
		}
		return input;
	}

	/**
	 * native method call to apply filter
	 * 
	 * @param imageAdressMat
	 * @param bins
	 */

	protected native void nativeApplyFilter(long imageAdressMat, int[] bins);

	protected native void nativeApplyFilterLive(long imageAdressMat, int[] bins);

	@Override
	public boolean release() {
		if (mInput != null)
			mInput.release();
		return true;
	}

	@Override
	public boolean releaseLive() {
		if (mInput != null)
			mInput.release();
		if(mInputBitmap != null){
			// Nulling after recycling lets the next live frame allocate a fresh bitmap.
			mInputBitmap.recycle();
			mInputBitmap = null;
		}
		return super.releaseLive();
	}

	@Override
	public boolean init(int w, int h, FilterRepresentation filterRep,
			Context context) {
		mName = "Bin";
		mWidth = w;
		mHeight = h;

		// The cast throws ClassCastException for any other representation type.
		this.filterRep = (FilterRepresentationBin) filterRep;

		return true;
	}

	public FilterRepresentationBin getFilterRep() {
		return filterRep;
	}

	public void setFilterRep(FilterRepresentationBin filterRep) {
		this.filterRep = filterRep;
	}

	@Override
	public boolean initLive(int w, int h, FilterRepresentation filterRep,
			Context context) {
		mName = "Bin";
		mWidth = w;
		mHeight = h;

		this.filterRep = (FilterRepresentationBin)filterRep;

		// initLive sets the same state as init and reports success, which enables live use.
		return true;	}

}
