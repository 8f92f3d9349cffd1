package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationMask;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a mask picture (a gray file: white is covered, black is left) over the picture in a colour (Red, Green,
 * Blue) at an opacity (Amount, 0 to 100). The transform places the mask: it maps the mask's unit square into
 * the picture's unit square, so one transform fits a preview and the full-size picture alike.
 */
public class ImageFilterMask extends ImageFilterImpl {

	public static final int MASK_MISSING = 1005;

	private FilterRepresentationMask rep;
	private int mWidth, mHeight;
	private Matrix transform = new Matrix();

	public ImageFilterMask(int width, int height, FilterRepresentationMask rep, Context context) {
		init(width, height, rep, context);
	}

	public Matrix getTransformMatrix() {
		return new Matrix(transform);
	}

	public void setTransform(Matrix transform) {
		this.transform = new Matrix(transform);
	}

	@Override
	public boolean init(int width, int height, FilterRepresentation representation, Context context) {
		rep = (FilterRepresentationMask) representation;
		mWidth = width;
		mHeight = height;
		return true;
	}

	@Override
	public boolean initLive(int width, int height, FilterRepresentation representation, Context context) {
		return init(width, height, representation, context);
	}

	@Override
	public Bitmap applyFilter(Bitmap source) throws HDException {
		Mat rgb = rgbOf(source);
		cover(rgb, new Scalar(rep.getSeekbarValue("Red", 255), rep.getSeekbarValue("Green", 255), rep.getSeekbarValue("Blue", 255)));
		return bitmapOf(rgb);
	}

	/** Covers a BGR Mat in place and returns it. */
	@Override
	public Mat save(Mat source) throws HDException {
		cover(source, new Scalar(rep.getSeekbarValue("Blue", 255), rep.getSeekbarValue("Green", 255), rep.getSeekbarValue("Red", 255)));
		return source;
	}

	@Override
	public Object applyFilterLive(Object frame) throws HDException {
		return null;
	}

	@Override
	public boolean release() {
		rep = null;
		return true;
	}

	private void cover(Mat picture, Scalar color) throws HDException {
		Mat mask = Highgui.imread(rep.getMask(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
		if (mask.empty()) {
			HDException e = new HDException();
			e.setCode(MASK_MISSING);
			e.setMessage("Mask " + rep.getMask() + " is missing");
			throw e;
		}
		if (mask.channels() > 1)
			Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2GRAY);
		// mask pixels -> unit square -> transform -> picture pixels
		float[] v = new float[9];
		Matrix placement = new Matrix();
		placement.setScale(1f / mask.cols(), 1f / mask.rows());
		placement.postConcat(transform);
		placement.postScale(picture.cols(), picture.rows());
		placement.getValues(v);
		Mat affine = new Mat(2, 3, CvType.CV_32F);
		affine.put(0, 0, v[0], v[1], v[2], v[3], v[4], v[5]);
		Mat placed = new Mat();
		Imgproc.warpAffine(mask, placed, affine, picture.size(), Imgproc.INTER_LINEAR);
		// picture = picture * (1 - a m) + color * a m
		Mat weight = new Mat();
		placed.convertTo(weight, CvType.CV_32F, rep.getSeekbarValue("Amount", 100) / 100.0 / 255.0);
		List<Mat> planes = new ArrayList<Mat>();
		for (int i = 0; i < picture.channels(); i++)
			planes.add(weight);
		Mat weights = new Mat();
		Core.merge(planes, weights);
		Mat pixels = new Mat();
		picture.convertTo(pixels, CvType.CV_32F);
		Mat colored = new Mat(picture.size(), pixels.type(), color);
		Core.subtract(colored, pixels, colored);
		Core.multiply(colored, weights, colored);
		Core.add(pixels, colored, pixels);
		pixels.convertTo(picture, picture.type());
		for (Mat m : new Mat[] { mask, affine, placed, weight, weights, pixels, colored })
			m.release();
	}
}
