/*
 * Builds one gamma lookup per colour channel from the Red, Green and Blue seekbars and maps the
 * RGB picture through all three in one LUT pass. The result is a new Mat, and the input is left
 * unchanged.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationColorCurves;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * A curve for each colour channel: Red, Green and Blue (-100 to 100) lift or lower that channel.
 */
public class ImageFilterColorCurves extends ImageFilterBasicArtistic {

	public ImageFilterColorCurves(int width, int height, FilterRepresentationColorCurves rep, Context context) {
		super(width, height, rep, context);
	}

	@Override
	protected Mat render(Mat rgb) {
		String[] names = { "Red", "Green", "Blue" };
		// Entries interleave R, G and B for each input value, at index i*3+c, to fill a
		// three-channel 256-entry table.
		byte[] table = new byte[256 * 3];
		for (int c = 0; c < 3; c++) {
			// Seekbar 100 gives exponent 0.5 and lifts the channel, 64 to 128; -100 gives exponent
			// 2 and lowers it, 64 to 16.
			double gamma = Math.pow(2, -rep.getSeekbarValue(names[c], 0) / 100.0);
			for (int i = 0; i < 256; i++)
				table[i * 3 + c] = (byte) Math.round(255 * Math.pow(i / 255.0, gamma));
		}
		Mat curves = new Mat(1, 256, CvType.CV_8UC3);
		curves.put(0, 0, table);
		Mat result = new Mat();
		Core.LUT(rgb, curves, result);
		curves.release();
		return result;
	}
}
