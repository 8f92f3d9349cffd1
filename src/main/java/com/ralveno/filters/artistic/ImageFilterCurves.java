/*
 * Builds one lookup table from a piecewise-linear curve through four points and maps every channel
 * of the RGB picture through it. Shadows and Highlights move only the two inner points. The result
 * is a new Mat.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationCurves;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * A tone curve on all channels: Shadows and Highlights (-100 to 100) move the curve at a quarter and three quarters.
 */
public class ImageFilterCurves extends ImageFilterBasicArtistic {

	public ImageFilterCurves(int width, int height, FilterRepresentationCurves rep, Context context) {
		super(width, height, rep, context);
	}

	@Override
	protected Mat render(Mat rgb) {
		int shadows = rep.getSeekbarValue("Shadows", 0), highlights = rep.getSeekbarValue("Highlights", 0);
		// The knots sit at 0, 64, 192 and 255. Shadows 100 lifts the first inner point to 128, and
		// Highlights -100 lowers the second to 129.
		double[] x = { 0, 64, 192, 255 }, y = { 0, 64 + shadows * 0.64, 192 + highlights * 0.63, 255 };
		byte[] table = new byte[256];
		for (int i = 0, k = 0; i < 256; i++) {
			// Moves k to the segment that holds i. Both rise together, so k only moves forward.
			while (i > x[k + 1])
				k++;
			double v = y[k] + (y[k + 1] - y[k]) * (i - x[k]) / (x[k + 1] - x[k]);
			// Clamped to the byte range before the cast, so an out-of-range value cannot wrap
			// around.
			table[i] = (byte) Math.max(0, Math.min(255, Math.round(v)));
		}
		Mat curve = new Mat(1, 256, CvType.CV_8U);
		curve.put(0, 0, table);
		Mat result = new Mat();
		Core.LUT(rgb, curve, result);
		curve.release();
		return result;
	}
}
