package com.ralveno.filters.artistic;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * The pencil sketch that the artistic filters share, and their three paths: applyFilter on a preview Bitmap,
 * save on a full-size BGR Mat (the result in RGB order, or gray, as Artistic's Apply hands it straight to
 * matToBitmap; a BGRA camera Mat gives BGRA), and applyFilterLive on an RGBA camera Mat. A subclass renders an
 * RGB Mat into an RGB or gray Mat.
 */
public class ImageFilterBasicArtistic extends ImageFilterImpl {

	protected FilterRepresentation rep;
	protected int mWidth, mHeight;
	protected Context context;

	public ImageFilterBasicArtistic() {
	}

	protected ImageFilterBasicArtistic(int width, int height, FilterRepresentation rep, Context context) {
		init(width, height, rep, context);
	}

	/**
	 * Draws gray as pencil strokes into sketch (both CV_8UC1): gray is dodged with its blurred negative
	 * (gaussianR and sigma, from the picture's size), then levelled: brightness and levelAdjust lift the paper,
	 * threshold and thickness darken the strokes, alpha blends the result over sketch's paper. The pencil Mats
	 * are working buffers of gray's size; quality above 5 smooths the strokes once more.
	 */
	public void sketch(Mat gray, Mat sketch, Mat pencil1, Mat pencil2, Mat pencil3, Mat pencil4, int alpha,
			int brightness, int levelAdjust, int threshold, int thickness, int quality, int gaussianR, int sigma) {
		int kernel = Math.max(1, gaussianR) | 1;
		Core.bitwise_not(gray, pencil1);
		Imgproc.GaussianBlur(pencil1, pencil2, new Size(kernel, kernel), Math.max(1, sigma));
		Core.bitwise_not(pencil2, pencil2);
		Core.divide(gray, pencil2, pencil3, 256.0);
		// squaring the dodge deepens the strokes and keeps the paper white
		Core.multiply(pencil3, pencil3, pencil3, 1 / 255.0);
		double gain = (brightness / 100.0) * (levelAdjust / 200.0);
		double strokes = (thickness / 180.0) * (threshold / 120.0);
		// strokes darken the dark end more than the light one: value = 255 - (255 - v) * strokes, then gain
		pencil3.convertTo(pencil4, -1, strokes * gain, 255 * (1 - strokes) * gain);
		if (quality > 5)
			Imgproc.GaussianBlur(pencil4, pencil4, new Size(3, 3), 0);
		double cover = 0.5 + alpha / 510.0;
		Core.addWeighted(pencil4, cover, sketch, 1 - cover, 0, sketch);
	}

	/** The pencil sketch of an RGB picture, CV_8UC1; thickness and brightness as the sketch seekbars give them. */
	protected Mat pencilSketch(Mat rgb, int thickness, int brightness) {
		Mat gray = new Mat();
		Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
		Mat sketch = new Mat(gray.size(), CvType.CV_8UC1, new Scalar(255));
		Mat[] pencils = { new Mat(), new Mat(), new Mat(), new Mat() };
		int radius = Math.max(5, (int) (0.02 * Math.max(gray.cols(), gray.rows()) * thickness / 50.0));
		sketch(gray, sketch, pencils[0], pencils[1], pencils[2], pencils[3], 128, brightness, 200, 120, 180, 10,
				radius, Math.max(1, radius / 2));
		gray.release();
		for (Mat pencil : pencils)
			pencil.release();
		return sketch;
	}

	/** Renders an RGB picture; the base draws its pencil sketch. */
	protected Mat render(Mat rgb) throws HDException {
		return pencilSketch(rgb, rep.getSeekbarValue("Thickness", 50), rep.getSeekbarValue("Brightness", 100));
	}

	/** Whether save hands back BGR rather than RGB. */
	protected boolean savesBgr() {
		return false;
	}

	@Override
	public boolean init(int width, int height, FilterRepresentation representation, Context context) {
		this.rep = representation;
		this.mWidth = width;
		this.mHeight = height;
		this.context = context;
		return true;
	}

	@Override
	public boolean initLive(int width, int height, FilterRepresentation representation, Context context) {
		return init(width, height, representation, context);
	}

	@Override
	public Bitmap applyFilter(Bitmap source) throws HDException {
		Mat rgb = rgbOf(source);
		Mat result = render(rgb);
		rgb.release();
		return bitmapOf(result);
	}

	@Override
	public Mat save(Mat source) throws HDException {
		boolean camera = source.channels() == 4;
		Mat rgb = new Mat();
		Imgproc.cvtColor(source, rgb, camera ? Imgproc.COLOR_BGRA2RGB : Imgproc.COLOR_BGR2RGB);
		Mat result = render(rgb);
		rgb.release();
		if (camera)
			Imgproc.cvtColor(result, result, result.channels() == 1 ? Imgproc.COLOR_GRAY2BGRA : Imgproc.COLOR_RGB2BGRA);
		else if (savesBgr())
			Imgproc.cvtColor(result, result, result.channels() == 1 ? Imgproc.COLOR_GRAY2BGR : Imgproc.COLOR_RGB2BGR);
		return result;
	}

	@Override
	public Object applyFilterLive(Object frame) throws HDException {
		Mat input = (Mat) frame;
		if (inputConversionMat == null)
			inputConversionMat = new Mat();
		if (input.channels() == 4)
			Imgproc.cvtColor(input, inputConversionMat, Imgproc.COLOR_RGBA2RGB);
		else
			input.copyTo(inputConversionMat);
		Mat result = render(inputConversionMat);
		if (rep.outputIsMat)
			return result;
		if (inputConversionBitmap == null || inputConversionBitmap.getWidth() != result.cols()
				|| inputConversionBitmap.getHeight() != result.rows())
			inputConversionBitmap = Bitmap.createBitmap(result.cols(), result.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(result, inputConversionBitmap);
		result.release();
		return inputConversionBitmap;
	}

	@Override
	public boolean release() {
		releaseLive();
		rep = null;
		context = null;
		return true;
	}
}
