/*
 * Applies a chain of colour effects to a picture held as an RGB Mat. Each of the three entry
 * points (preview Bitmap, saved BGR or BGRA Mat, camera frame) converts its input to RGB, runs
 * applyEffects over the representation's sub-filters in list order, and converts back. init or
 * initLive must run first, because every path reads the representation they store.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationFx;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * An Fx effect: its sub-filters applied in order on an RGB picture. Each sub-filter is named by its operation:
 * brightness, contrast, saturation, gray, sepia, gamma (Amount), colorBalance (Red, Green, Blue),
 * tint (Red, Green, Blue, Amount) and vignette (Amount). Amounts run from -100 to 100.
 */
public class ImageFilterFx extends ImageFilterImpl {

	/**
	 * Error code carried by the HDException that is thrown when a sub-filter's name matches no
	 * known effect.
	 */
	public static final int UNKNOWN_FILTER = 1007;

	private FilterRepresentationFx rep;
	private int mWidth, mHeight;
	private Context context;

	public ImageFilterFx() {
	}

	public ImageFilterFx(int width, int height, FilterRepresentationFx rep, Context context) {
		init(width, height, rep, context);
	}

	@Override
	public boolean init(int width, int height, FilterRepresentation representation, Context context) {
		this.rep = (FilterRepresentationFx) representation;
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
		// rgbOf builds a new Mat, and bitmapOf releases it after copying it into a fresh Bitmap,
		// so the source Bitmap is left as it was.
		Mat rgb = rgbOf(source);
		applyEffects(rgb);
		return bitmapOf(rgb);
	}

	/** Filters a BGR (or BGRA) Mat in place and returns it. */
	@Override
	public Mat save(Mat source) throws HDException {
		// A four-channel source is taken as BGRA. Its alpha is dropped for the effects, and the
		// final conversion puts back a fully opaque alpha rather than the original one.
		boolean alpha = source.channels() == 4;
		Mat rgb = new Mat();
		Imgproc.cvtColor(source, rgb, alpha ? Imgproc.COLOR_BGRA2RGB : Imgproc.COLOR_BGR2RGB);
		applyEffects(rgb);
		Imgproc.cvtColor(rgb, source, alpha ? Imgproc.COLOR_RGB2BGRA : Imgproc.COLOR_RGB2BGR);
		rgb.release();
		return source;
	}

	/** Filters an RGBA (or RGB) camera Mat into a Bitmap of its size that the filter keeps, or the Mat itself. */
	@Override
	public Object applyFilterLive(Object frame) throws HDException {
		Mat input = (Mat) frame;
		// The conversion Mat is kept between frames so each frame reuses its buffer; releaseLive
		// frees it.
		if (inputConversionMat == null)
			inputConversionMat = new Mat();
		if (input.channels() == 4)
			Imgproc.cvtColor(input, inputConversionMat, Imgproc.COLOR_RGBA2RGB);
		else
			input.copyTo(inputConversionMat);
		applyEffects(inputConversionMat);
		// With outputIsMat the kept buffer itself is returned, so the next frame overwrites what
		// the caller received.
		if (rep.outputIsMat)
			return inputConversionMat;
		// The Bitmap is recreated only when the frame size changes, for example on the first
		// 640x480 frame after 1280x720 ones.
		if (inputConversionBitmap == null || inputConversionBitmap.getWidth() != input.cols()
				|| inputConversionBitmap.getHeight() != input.rows())
			inputConversionBitmap = Bitmap.createBitmap(input.cols(), input.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(inputConversionMat, inputConversionBitmap);
		return inputConversionBitmap;
	}

	@Override
	public boolean release() {
		// Frees the live buffers too, so calling release alone is enough after live use.
		releaseLive();
		rep = null;
		context = null;
		return true;
	}

	private void applyEffects(Mat rgb) throws HDException {
		for (FilterRepresentation filter : rep.getFilterReps()) {
			String name = filter.getName();
			// Amount is read for every sub-filter, although colorBalance does not use it.
			int amount = filter.getSeekbarValue("Amount", 0);
			if (name.equalsIgnoreCase("brightness")) {
				// The offset is amount × 1.28: amount 50 adds 64 to every channel, and the result
				// saturates at 0 and 255.
				rgb.convertTo(rgb, -1, 1, amount * 1.28);
			} else if (name.equalsIgnoreCase("contrast")) {
				// Pivots on mid-gray 128. With amount 50, alpha is 1.5 and beta is -64, so 128
				// stays 128 and 200 becomes 236.
				double alpha = 1 + amount / 100.0;
				rgb.convertTo(rgb, -1, alpha, 128 * (1 - alpha));
			} else if (name.equalsIgnoreCase("saturation")) {
				// Amount 100 doubles each pixel's distance from gray, and -100 gives full gray.
				blendWithGray(rgb, 1 + amount / 100.0);
			} else if (name.equalsIgnoreCase("gray")) {
				// Uses the opposite factor: amount 100 removes all colour, 0 leaves it.
				blendWithGray(rgb, 1 - amount / 100.0);
			} else if (name.equalsIgnoreCase("sepia")) {
				sepia(rgb, amount / 100.0);
			} else if (name.equalsIgnoreCase("gamma")) {
				// Amount 100 gives exponent 0.5, which brightens midtones; -100 gives 2, which
				// darkens them.
				gamma(rgb, Math.pow(2, -amount / 100.0));
			} else if (name.equalsIgnoreCase("colorBalance")) {
				// Offsets are added in R, G, B order to match the Mat's RGB layout, saturating at
				// 0 and 255.
				Core.add(rgb, new Scalar(filter.getSeekbarValue("Red", 0), filter.getSeekbarValue("Green", 0),
						filter.getSeekbarValue("Blue", 0)), rgb);
			} else if (name.equalsIgnoreCase("tint")) {
				// With amount 30, 70% of each pixel is kept and 30% of the flat Red/Green/Blue
				// colour is added.
				Mat color = new Mat(rgb.size(), rgb.type(), new Scalar(filter.getSeekbarValue("Red", 0),
						filter.getSeekbarValue("Green", 0), filter.getSeekbarValue("Blue", 0)));
				Core.addWeighted(rgb, 1 - amount / 100.0, color, amount / 100.0, 0, rgb);
				color.release();
			} else if (name.equalsIgnoreCase("vignette")) {
				vignette(rgb, amount / 100.0);
			} else {
				// Any other name stops the chain with an exception and leaves the working Mat
				// partly filtered.
				HDException e = new HDException();
				e.setCode(UNKNOWN_FILTER);
				e.setMessage("Unknown Fx filter " + name);
				throw e;
			}
		}
	}

	// factor 1 keeps the colours, 0 gives gray, above 1 saturates
	private static void blendWithGray(Mat rgb, double factor) {
		Mat gray = new Mat();
		Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
		// Gray is expanded back to three channels so addWeighted can mix it with rgb. A factor
		// above 1 gives gray a negative weight, which pushes colours away from it.
		Imgproc.cvtColor(gray, gray, Imgproc.COLOR_GRAY2RGB);
		Core.addWeighted(rgb, factor, gray, 1 - factor, 0, rgb);
		gray.release();
	}

	private static void sepia(Mat rgb, double amount) {
		Mat kernel = new Mat(3, 3, CvType.CV_32F);
		// Each row builds one output channel from R, G and B, the first for red. The first two
		// rows sum above 1, so bright pixels saturate.
		kernel.put(0, 0, 0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131);
		Mat toned = new Mat();
		Core.transform(rgb, toned, kernel);
		Core.addWeighted(rgb, 1 - amount, toned, amount, 0, rgb);
		toned.release();
		kernel.release();
	}

	private static void gamma(Mat rgb, double gamma) {
		Mat lut = new Mat(1, 256, CvType.CV_8U);
		byte[] table = new byte[256];
		for (int i = 0; i < 256; i++)
			table[i] = (byte) Math.round(255 * Math.pow(i / 255.0, gamma));
		lut.put(0, 0, table);
		Core.LUT(rgb, lut, rgb);
		lut.release();
	}

	// darkens towards the corners: amount 1 takes the corners to black
	private static void vignette(Mat rgb, double amount) {
		// Two Gaussian profiles with sigma at 60% of each side. Their outer product gives a 2-D
		// mask that peaks at the centre.
		Mat column = Imgproc.getGaussianKernel(rgb.rows(), rgb.rows() * 0.6, CvType.CV_32F);
		Mat row = Imgproc.getGaussianKernel(rgb.cols(), rgb.cols() * 0.6, CvType.CV_32F);
		Mat mask = new Mat();
		Core.gemm(column, row.t(), 1, new Mat(), 0, mask);
		// Amount 0.4 keeps the centre at full brightness and scales the corners to 60%.
		Core.normalize(mask, mask, 1 - amount, 1, Core.NORM_MINMAX);
		List<Mat> channels = new ArrayList<Mat>();
		// The same mask Mat is added three times, so one weight covers all three channels.
		for (int i = 0; i < 3; i++)
			channels.add(mask);
		Mat mask3 = new Mat();
		Core.merge(channels, mask3);
		Mat pixels = new Mat();
		// Multiplies in float so the mask's fractions are kept, then converts back to 8-bit with
		// saturation.
		rgb.convertTo(pixels, CvType.CV_32FC3);
		Core.multiply(pixels, mask3, pixels);
		pixels.convertTo(rgb, CvType.CV_8UC3);
		for (Mat m : new Mat[] { column, row, mask, mask3, pixels })
			m.release();
	}
}
