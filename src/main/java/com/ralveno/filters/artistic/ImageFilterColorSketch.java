/*
 * Multiplies a copy of the picture with boosted colour by its pencil sketch. White paper keeps the
 * colours and strokes darken them. Because savesBgr is true, save hands back BGR.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationColorSketch;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * A coloured pencil sketch: the picture's colours (Saturation) laid over its pencil strokes (Thickness, Brightness).
 */
public class ImageFilterColorSketch extends ImageFilterBasicArtistic {

	public ImageFilterColorSketch(int width, int height, FilterRepresentationColorSketch rep, Context context) {
		super(width, height, rep, context);
	}

	@Override
	protected Mat render(Mat rgb) {
		Mat sketch = pencilSketch(rgb, rep.getSeekbarValue("Thickness", 50), rep.getSeekbarValue("Brightness", 100));
		Mat colors = new Mat();
		Imgproc.cvtColor(rgb, colors, Imgproc.COLOR_RGB2HSV);
		// Only the HSV saturation channel is scaled: Saturation 30 raises it by 30%, saturating at
		// 255.
		Core.multiply(colors, new Scalar(1, 1 + rep.getSeekbarValue("Saturation", 30) / 100.0, 1), colors);
		Imgproc.cvtColor(colors, colors, Imgproc.COLOR_HSV2RGB);
		Imgproc.cvtColor(sketch, sketch, Imgproc.COLOR_GRAY2RGB);
		// The 1/255 scale turns the sketch into a 0–1 weight, so a stroke value of 128 roughly
		// halves the colour beneath it.
		Core.multiply(colors, sketch, colors, 1 / 255.0);
		sketch.release();
		return colors;
	}

	@Override
	protected boolean savesBgr() {
		return true;
	}
}
