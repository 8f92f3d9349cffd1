/*
 * Renders a dodge blend of an RGB picture with OpenCV. The grayscale negative is blurred by Radius
 * and weighted by Amount to build a denominator for each pixel, and the picture is divided by it,
 * so a pixel brightens most where the blurred negative is light. render returns a new Mat and
 * releases its own temporaries.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationDodge;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * A dodge blend: the picture brightened by its own blurred negative (Amount, Radius).
 */
public class ImageFilterDodge extends ImageFilterBasicArtistic {

	public ImageFilterDodge(int width, int height, FilterRepresentationDodge rep, Context context) {
		super(width, height, rep, context);
	}

	@Override
	protected Mat render(Mat rgb) {
		// Sets the lowest bit so the Gaussian kernel size is odd, which GaussianBlur needs. 15
		// stays 15, 14 becomes 15, and 0 or a negative value becomes 1.
		int radius = Math.max(1, rep.getSeekbarValue("Radius", 15)) | 1;
		Mat negative = new Mat();
		Imgproc.cvtColor(rgb, negative, Imgproc.COLOR_RGB2GRAY);
		Core.bitwise_not(negative, negative);
		Imgproc.GaussianBlur(negative, negative, new Size(radius, radius), 0);
		// Back to three channels so that the divide below pairs like with like, channel by
		// channel.
		Imgproc.cvtColor(negative, negative, Imgproc.COLOR_GRAY2RGB);
		Mat denominator = new Mat();
		// Gives 255 - (Amount/100) * negative, saturated to 8 bits. With Amount 70 and a blurred
		// negative of 200, the value is 255 - 140 = 115.
		negative.convertTo(denominator, -1, -rep.getSeekbarValue("Amount", 70) / 100.0, 255);
		Mat result = new Mat();
		// Gives rgb * 255 / denominator, saturated. With a channel of 100 and a denominator of
		// 115, the result is about 222.
		Core.divide(rgb, denominator, result, 255.0);
		negative.release();
		denominator.release();
		return result;
	}
}
