/*
 * Gives an RGB picture a rough painted look with OpenCV. A median blur of Brush size merges detail
 * into patches, and a lookup table cuts every channel to a few levels set by Levels. Canny edges
 * of the posterized result are then painted dark gray into the same Mat, which is returned.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationSlapdash;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * A slapdash paint look: the picture smoothed into patches (Brush), its colours cut to a few levels (Levels), with dark strokes along its edges.
 */
public class ImageFilterSlapdash extends ImageFilterBasicArtistic {

	public ImageFilterSlapdash(int width, int height, FilterRepresentationSlapdash rep, Context context) {
		super(width, height, rep, context);
	}

	@Override
	protected Mat render(Mat rgb) {
		// Forces an odd aperture of at least 1, because medianBlur needs an odd size. For example,
		// 6 becomes 7.
		int brush = Math.max(1, rep.getSeekbarValue("Brush", 7)) | 1;
		// At least two levels, so the step is never above 128. Levels 6 gives a step of 42.
		int step = 256 / Math.max(2, rep.getSeekbarValue("Levels", 6));
		Mat paint = new Mat();
		Imgproc.medianBlur(rgb, paint, brush);
		Mat levels = new Mat(1, 256, CvType.CV_8U);
		byte[] table = new byte[256];
		for (int i = 0; i < 256; i++)
			table[i] = (byte) Math.min(255, (i / step) * step + step / 2);
		levels.put(0, 0, table);
		Core.LUT(paint, levels, paint);
		Mat edges = new Mat();
		Imgproc.cvtColor(paint, edges, Imgproc.COLOR_RGB2GRAY);
		// Finds edges on the posterized image, so mostly the borders between flat colour bands
		// come out.
		Imgproc.Canny(edges, edges, 60, 150);
		// Uses the edge map as a mask, so only pixels on an edge turn gray (30, 30, 30).
		paint.setTo(new Scalar(30, 30, 30), edges);
		levels.release();
		edges.release();
		return paint;
	}
}
