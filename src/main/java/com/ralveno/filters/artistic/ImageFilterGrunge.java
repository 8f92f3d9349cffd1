/*
 * Darkens and desaturates an RGB picture with a seeded random dirt texture. A coarse random grid
 * is scaled up to the picture's size and lifted toward white by Amount. The picture is blended
 * toward its own gray by Fade and then multiplied by that texture. The same Seed gives the same
 * blotches.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationGrunge;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * A grunge texture: blotches of dirt (Amount, from a texture made from Seed) over the picture with faded colours (Fade).
 */
public class ImageFilterGrunge extends ImageFilterBasicArtistic {

	public ImageFilterGrunge(int width, int height, FilterRepresentationGrunge rep, Context context) {
		super(width, height, rep, context);
	}

	@Override
	protected Mat render(Mat rgb) {
		double amount = rep.getSeekbarValue("Amount", 60) / 100.0;
		// One random cell per 16x16 block, at least 1x1, so a 1000x800 picture gets a 50x62 grid.
		// The cubic resize below smooths the cells into soft blotches.
		Mat texture = new Mat(Math.max(1, rgb.rows() / 16), Math.max(1, rgb.cols() / 16), CvType.CV_8UC1);
		// Seeds OpenCV's global random generator, so randu repeats for the same Seed. This also
		// resets the shared generator for anything else that draws from it.
		Core.setRNGSeed(rep.getSeekbarValue("Seed", 7));
		Core.randu(texture, 0, 256);
		Imgproc.resize(texture, texture, rgb.size(), 0, 0, Imgproc.INTER_CUBIC);
		Imgproc.cvtColor(texture, texture, Imgproc.COLOR_GRAY2RGB);
		Mat dirt = new Mat();
		// dirt = texture * amount + 255 * (1 - amount). With Amount 60, the values span 102 to
		// 255, so no pixel is darkened by more than 60 percent.
		texture.convertTo(dirt, -1, amount, 255 * (1 - amount));
		Mat gray = new Mat();
		Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
		Imgproc.cvtColor(gray, gray, Imgproc.COLOR_GRAY2RGB);
		double fade = rep.getSeekbarValue("Fade", 40) / 100.0;
		Mat result = new Mat();
		// A Fade of 0 keeps the colours, and 1 gives full gray.
		Core.addWeighted(rgb, 1 - fade, gray, fade, 0, result);
		// Multiplies and then scales by 1/255, so a dirt value of 255 leaves the pixel as it is.
		Core.multiply(result, dirt, result, 1 / 255.0);
		texture.release();
		dirt.release();
		gray.release();
		return result;
	}
}
