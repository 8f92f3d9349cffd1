/*
 * Checks ImageFilterBlurTypes on a still picture and on a live camera frame, each time with a mask
 * PNG written to the cache directory for the filter representation to load by path. The still test
 * gives every blur type a fresh filter and calls init, applyFilter and release on it in that
 * order, then compares pixels on each side of the mask edge. The live test calls initLive,
 * applyFilterLive and releaseLive on a hand-built NV21 frame and reads the preview bitmap it
 * returns.
 */
package com.ralveno.filters.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralveno.filters.representation.FilterRepresentationBlurTypes;
import com.ralveno.filters.representation.SeekBarDoubleRepresentation;
import com.ralveno.filters.representation.SeekBarFloatRepresentation;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.middlelayer.Master;
import com.ralveno.middlelayer.MasterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The three native blurs of EditFilters on a real picture, with a mask that keeps the left half. */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterBlurTypesTest {

	@Test
	public void zoomRadialAndLinearBlurAndKeepTheOriginalUnderTheMask() throws Exception {
		new Master(); // loads OpenCV and EditFilters, as the editor does
		Context context = RuntimeEnvironment.getApplication();
		// The mask matches the 120 x 90 picture: columns 0 to 59 are opaque white and the rest
		// stays transparent, so the mask edge falls at x = 60.
		Bitmap mask = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		Paint opaque = new Paint();
		opaque.setColor(Color.WHITE);
		new Canvas(mask).drawRect(0, 0, 60, 90, opaque);
		// The representation takes a file path rather than a Bitmap, so the mask goes through a
		// PNG in the cache directory.
		File maskFile = new File(context.getCacheDir(), "mask.png");
		FileOutputStream out = new FileOutputStream(maskFile);
		mask.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		String m = maskFile.getPath();
		// Each entry names its blur type twice and shares the mask path; the three seekbar
		// representations are passed with their values as written.
		FilterRepresentationBlurTypes[] blurs = {
				new FilterRepresentationBlurTypes("zoomBlur", "zoomBlur", m, new SeekBarRepresentation("", 0, 8, 16),
						new SeekBarDoubleRepresentation("", 0, 80, 100), new SeekBarRepresentation("", 1, 1, -1)),
				new FilterRepresentationBlurTypes("radialBlur", "radialBlur", m, new SeekBarRepresentation("", 0, 8, 16),
						new SeekBarRepresentation("", -1, 1, 1), new SeekBarDoubleRepresentation("", 0, 20, 45)),
				new FilterRepresentationBlurTypes("linearBlur", "linearBlur", m, new SeekBarRepresentation("", 0, 8, 16),
						new SeekBarFloatRepresentation("", 0f, 40f, 100f), new SeekBarDoubleRepresentation("", 0, 30, 100)) };
		Bitmap picture = MasterTest.picture(120, 90);
		for (FilterRepresentationBlurTypes rep : blurs) {
			ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
			blur.init(120, 90, rep, context);
			// The filter works on a mutable copy, so the untouched picture stays available as the
			// reference for every blur.
			Bitmap result = blur.applyFilter(picture.copy(Bitmap.Config.ARGB_8888, true));
			int changedRight = 0;
			for (int y = 0; y < 90; y++) {
				for (int x = 0; x < 120; x++) {
					// Columns 58 to 62 are never checked, which leaves a five-column band around
					// the mask edge at x = 60; left of it every pixel must match exactly, and
					// right of it changes are only counted.
					if (x < 58)
						assertEquals(rep.getType() + " keeps " + x + "," + y, picture.getPixel(x, y), result.getPixel(x, y));
					else if (x > 62 && picture.getPixel(x, y) != result.getPixel(x, y))
						changedRight++;
				}
			}
			// The checked right side has 57 x 90 = 5130 pixels, and at least 500 of them must
			// differ for the blur to count as applied.
			assertFalse(rep.getType() + " blurs", changedRight < 500);
			blur.release();
		}
	}

	@Test
	public void livePreviewKeepsTheWholeOriginalUnderTheMaskAtThePreviewSize() throws Exception {
		new Master();
		Context context = RuntimeEnvironment.getApplication();
		// The mask is opaque white everywhere except one transparent pixel at the top-left corner.
		Bitmap mask = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.WHITE);
		mask.setPixel(0, 0, Color.TRANSPARENT);
		File maskFile = new File(context.getCacheDir(), "opaque.png");
		FileOutputStream out = new FileOutputStream(maskFile);
		mask.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// a 120x90 NV21 frame, dark on the left half and light on the right, with neutral chroma
		Mat frame = new Mat(135, 120, CvType.CV_8UC1, new Scalar(128));
		// Only the luma rows are split: 50 on the left half and 200 on the right.
		frame.submat(0, 90, 0, 60).setTo(new Scalar(50));
		frame.submat(0, 90, 60, 120).setTo(new Scalar(200));
		ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
		blur.initLive(120, 90, new FilterRepresentationBlurTypes("linearBlur", "linearBlur", maskFile.getPath(),
				new SeekBarRepresentation("", 0, 2, 16), new SeekBarFloatRepresentation("", 0f, 40f, 100f),
				new SeekBarDoubleRepresentation("", 0, 30, 100)), context);
		// applyFilterLive returns an Object, which is a Bitmap for this filter.
		Bitmap preview = (Bitmap) blur.applyFilterLive(frame);
		// The preview is half the 120-pixel frame width.
		assertEquals(60, preview.getWidth());
		// Preview x = 10 maps to frame x = 20 in the dark half and x = 50 maps to x = 100 in the
		// light half, so the kept luma shows as a red channel below 100 and above 150.
		assertTrue(Color.red(preview.getPixel(10, 20)) < 100);
		assertTrue(Color.red(preview.getPixel(50, 20)) > 150);
		// The live filter is released before the Mat it read from.
		blur.releaseLive();
		frame.release();
	}
}
