/*
 * Runs a native filter in place on an OpenCV Mat. The pixels come from the Bitmap or from an image
 * file named by the FilterRepresentationAWB, and the result goes back into the Bitmap or out to a
 * file. The representation must be set, by the constructor, setFilterRep or init, before
 * applyFilter or applyFilterLive reads it. On the Bitmap path, RGBA is converted to BGR before the
 * native call and back again after it. save instead passes the caller's Mat straight through.
 * mInput is a working Mat that applyFilter, save and release share.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationAWB;
import com.ralveno.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterAWB extends ImageFilterImpl {

	private String TAG = "ImageFilterAWB";

	/**
	 * applyFilter either fills this from the Bitmap or replaces it with a Mat read from file, and
	 * releases its data before returning.
	 */
	private Mat mInput = new Mat();

	private String mName = "AWB";

	private int mWidth;
	private int mHeight;
	private FilterRepresentationAWB filterRep;

	public ImageFilterAWB() {
	}

	public ImageFilterAWB(int w, int h, FilterRepresentationAWB filter) {
		this.mWidth = w;
		this.mHeight = h;
		setFilterRep(filter);
	}

	@Override
	public Bitmap applyFilter(Bitmap source) throws HDException {
		// With no input file the pixels come from source. A conversion failure is logged, and null
		// is returned instead of throwing.
		if (filterRep.getInputImage() == null) {
			try {
				// The true flag un-premultiplies alpha, so colour values are not scaled down by
				// transparency.
				Utils.bitmapToMat(source, mInput, true);
				// BGR is the order that imread produces, so both input paths reach the native code
				// in the same three-channel layout.
				Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_RGBA2BGR);
			} catch (Exception e) {
				Log.e(TAG, "Unable to convert bitmap to Mat");
				return null;
			}
		} else
			mInput = Highgui.imread(filterRep.getInputImage(),
					Highgui.CV_LOAD_IMAGE_COLOR);

		// The native code edits the Mat behind this address in place and returns nothing.
		nativeApplyFilter(mInput.getNativeObjAddr());

		// With an output file the result is written there, and source is returned with its pixels
		// unchanged.
		if (filterRep.getOutputImage() != null) {
			Highgui.imwrite(filterRep.getOutputImage(), mInput);
			mInput.release();
		} else {
			// Restores RGBA order before copying into source, which is overwritten in place and
			// returned.
			Imgproc.cvtColor(mInput, mInput, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(mInput, source);
			mInput.release();
		}

		return source;
	}

	@Override
	public Mat save(Mat source) throws HDException {
		// The same Mat object is returned, so the caller gets its own input back, filtered in
		// place.
		if (mInput != null)
			mInput.release();
		nativeApplyFilter(source.getNativeObjAddr());
		return source;
	}

	protected native void nativeApplyFilter(long mat);

	@Override
	public boolean release() {
		if (mInput != null)
			mInput.release();
		return true;
	}

	@Override
	public boolean releaseLive() {
		return super.releaseLive();
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public FilterRepresentationAWB getFilterRep() {
		return filterRep;
	}

	public void setFilterRep(FilterRepresentationAWB filterRep) {
		this.filterRep = filterRep;
	}

	@Override
	public boolean init(int w, int h, FilterRepresentation filterRep,
			Context context) {
		mName = "AWB";
		mWidth = w;
		mHeight = h;
		// The cast throws ClassCastException for any other representation type.
		setFilterRep((FilterRepresentationAWB) filterRep);
		return true;
	}

	@Override
	public boolean initLive(int w, int h, FilterRepresentation filterRep,
			Context context) {
		// Returning false declines live setup for this filter.
		return false;
	}

	@Override
	public Object applyFilterLive(Object mYuv) throws HDException {
		// The converted frame is discarded and null is returned.
		FilterUtils.inputConversions(filterRep, mWidth, mHeight,
				inputConversionBitmap, inputConversionMat, mYuv);

		return null;
	}

}
