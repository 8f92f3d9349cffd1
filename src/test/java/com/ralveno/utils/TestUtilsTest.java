/*
 * Checks that TestUtils.CropToContent trims each mask to its opaque area without cutting content
 * that reaches the image border. Two 40x30 transparent PNGs are written, each with a 20x15 opaque
 * quarter: one touching the top and left edges, the other touching the bottom and right edges.
 * After cropping into a second folder, both outputs must measure exactly 20x15.
 */
package com.ralveno.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Cropping masks to their opaque content. */
@RunWith(RobolectricTestRunner.class)
public class TestUtilsTest {

	/** A transparent 40x30 mask with an opaque rectangle over columns left..right and rows top..bottom, inclusive. */
	private static void mask(File dir, String name, int left, int top, int right, int bottom) throws Exception {
		// ARGB_8888 starts fully transparent, so only the drawn rectangle is opaque.
		Bitmap mask = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Paint opaque = new Paint();
		opaque.setColor(Color.WHITE);
		// drawRect excludes its right and bottom edges, hence the +1; columns 0..19 give a
		// rectangle 20 pixels wide.
		new Canvas(mask).drawRect(left, top, right + 1, bottom + 1, opaque);
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		mask.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void cropToContentKeepsContentThatTouchesTheEdges() throws Exception {
		// The crop relies on OpenCV's native library, so the test stops here if it fails to load.
		assertTrue(OpenCVLoader.initDebug());
		Context context = RuntimeEnvironment.getApplication();
		File masks = new File(context.getCacheDir(), "masks"), crops = new File(context.getCacheDir(), "crops");
		masks.mkdirs();
		crops.mkdirs();
		mask(masks, "top-left.png", 0, 0, 19, 14);
		mask(masks, "bottom-right.png", 20, 15, 39, 29);
		// true is the success result; crops are written to the second folder under each mask's own
		// file name.
		assertTrue(TestUtils.CropToContent(0, masks.getPath(), crops.getPath()));
		for (String name : new String[] { "top-left.png", "bottom-right.png" }) {
			Bitmap crop = BitmapFactory.decodeFile(new File(crops, name).getPath());
			// The file name is passed as the assertion message so a failure shows which mask was
			// cut.
			assertEquals(name, 20, crop.getWidth());
			assertEquals(name, 15, crop.getHeight());
		}
	}
}
