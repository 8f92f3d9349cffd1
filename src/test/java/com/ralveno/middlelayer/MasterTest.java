/*
 * Runs the image engine end to end under Robolectric against the scripts that setUp installs into
 * the app's files folder. Generated pictures are written to the cache as input.png (120×90) and
 * input_hd.png (240×180). Each test builds a fresh Master and calls execute with a script path and
 * the "execute" action to get a preview. It then calls it again with a null script and "apply" or
 * another action, relying on the state the first call left in that same instance. The live tests
 * feed an OpenCV Mat instead of a cached file and release the live state afterwards.
 */
package com.ralveno.middlelayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ralveno.copytodata.CopytoData;
import com.ralveno.exceptions.HDException;
import com.ralveno.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** The engine as MainActivity drives it: Master.execute(-1, null, script, ctx, null, "execute"), then "apply". */
@RunWith(RobolectricTestRunner.class)
public class MasterTest {

	/**
	 * The scripts under test, by name without the .txt suffix that script() adds. The first test
	 * runs every one and then requires all previews to differ pairwise, so adding a name here also
	 * adds it to that comparison.
	 */
	static final String[] SCRIPTS = { "street_1_7", "fx_10_4", "fx_10_5", "grayScript", "selfie_1_4", "selfie_1_8",
			"street_1_3", "fx_3_1", "street_1_9", "street_1_8", "fx_19_6", "fx_19_2", "fx_13_7", "sketch", "fx_14_1",
			"fx_14_5", "fx_14_2", "fx_12_1", "mono_5", "fx_12_3", "fx_13_2", "colorSketch" };

	private final Context context = RuntimeEnvironment.getApplication();
	private Bitmap picture;

	/** The installed scripts, as the first launch leaves them, and a picture in the cache. */
	@Before
	public void setUp() throws Exception {
		// Reproduces the first-launch install: the asset folder "root" is copied into the files
		// folder and installables.zip is unpacked beside it, which is where script() looks for
		// scripts/<name>.txt. Both steps are asserted, so a failed install stops the test here
		// rather than at a missing script.
		String files = context.getFilesDir().getAbsolutePath();
		assertTrue(new CopytoData(context).copyAssetFolder(context.getAssets(), "root", files));
		assertTrue(FileUtils.unpackZip(files + "/", files + "/installables.zip"));
		// The preview input is 120×90 and the full-size input 240×180, so the widths asserted
		// later (120 versus 240) tell which file each call read.
		picture = picture(120, 90);
		write(picture, "input.png");
		write(picture(240, 180), "input_hd.png");
	}

	/**
	 * Draws a diagonal yellow-to-blue gradient with a red circle and a green rectangle, giving
	 * hard edges and several distinct colours for effects to act on. For 120×90 the circle is
	 * centred at (40, 45) with radius 22.5 and the rectangle spans x 72 to 108, y 18 to 63.
	 */
	public static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, width, height, Color.rgb(240, 200, 40), Color.rgb(30, 60, 200), Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, height, paint);
		// The shader is cleared so the solid colours below fill the shapes instead of repeating
		// the gradient.
		paint.setShader(null);
		paint.setColor(Color.rgb(200, 30, 40));
		canvas.drawCircle(width / 3f, height / 2f, height / 4f, paint);
		paint.setColor(Color.rgb(20, 160, 60));
		canvas.drawRect(width * 0.6f, height * 0.2f, width * 0.9f, height * 0.7f, paint);
		return bitmap;
	}

	/**
	 * Saves as PNG, which is lossless and ignores the quality value, so the engine reads back
	 * exactly the pixels drawn.
	 */
	private void write(Bitmap bitmap, String name) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Absolute path of an installed script, e.g. <files>/scripts/fx_10_4.txt, which exists only
	 * after setUp's install.
	 */
	private String script(String name) {
		return context.getFilesDir() + "/scripts/" + name + ".txt";
	}

	/**
	 * Returns the ARGB pixels row by row with stride equal to the width, so index y × width + x;
	 * for 120×90 that is 10,800 entries.
	 */
	public static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Test
	public void everyScriptPreviewsItsEffectAndAppliesItAtFullSize() throws Exception {
		// The unfiltered pixels, compared against each preview to prove the script changed
		// something.
		int[] original = pixels(picture);
		int[][] previews = new int[SCRIPTS.length][];
		for (int i = 0; i < SCRIPTS.length; i++) {
			// A new Master per script, because the apply call below uses whatever the preceding
			// execute call set up on this instance.
			Master master = new Master();
			Bitmap preview = master.execute(-1, null, script(SCRIPTS[i]), context, null, "execute");
			assertEquals(SCRIPTS[i], 120, preview.getWidth());
			previews[i] = pixels(preview);
			assertFalse(SCRIPTS[i] + " changes the picture", Arrays.equals(original, previews[i]));
			// More than four distinct colours rules out an effect that flattens the picture to a
			// few values; the drawing itself has a gradient plus two shapes.
			assertTrue(SCRIPTS[i] + " keeps the picture's shapes", Arrays.stream(previews[i]).distinct().count() > 4);

			// A null script with "apply" reuses the script loaded by the execute above and works
			// on input_hd.png, hence 240×180.
			Bitmap applied = master.execute(-1, null, null, context, null, "apply");
			assertEquals(SCRIPTS[i], 240, applied.getWidth());
			assertEquals(SCRIPTS[i], 180, applied.getHeight());
		}
		// Each pair is compared once, since j starts after i, so no two scripts may produce an
		// identical preview.
		for (int i = 0; i < SCRIPTS.length; i++)
			for (int j = i + 1; j < SCRIPTS.length; j++)
				if (!SCRIPTS[i].equals("grayScript") || !SCRIPTS[j].equals("grayScript"))
					assertFalse(SCRIPTS[i] + " and " + SCRIPTS[j], Arrays.equals(previews[i], previews[j]));
	}

	@Test
	public void appliedEffectMatchesThePreviewAtFullSize() throws Exception {
		// Overwrites the full-size input with a 120×90 picture, so the preview and the applied
		// result have the same size and can be compared pixel for pixel.
		write(picture(120, 90), "input_hd.png");
		Master master = new Master();
		Bitmap preview = master.execute(-1, null, script("fx_14_2"), context, null, "execute");
		Bitmap applied = master.execute(-1, null, null, context, null, "apply");
		int[] a = pixels(preview), b = pixels(applied);
		// Samples every 97th pixel (112 of the 10,800) and checks the blue, green and red bytes at
		// shifts 0, 8 and 16 to within 3 levels; alpha at shift 24 is not compared.
		for (int i = 0; i < a.length; i += 97)
			for (int shift = 0; shift < 24; shift += 8)
				assertTrue(Math.abs(((a[i] >> shift) & 0xff) - ((b[i] >> shift) & 0xff)) <= 3);
	}

	@Test
	public void seekbarCallChangesTheEffectAndProgressCallsRespectTheScript() throws Exception {
		Master master = new Master();
		// The first call loads fx_10_5. The second passes progress 100 for the "Amount" control
		// and no script, so it must reuse the loaded script and still change the output.
		int[] before = pixels(master.execute(-1, null, script("fx_10_5"), context, null, "execute"));
		int[] after = pixels(master.execute(100, "Amount", null, context, null, "execute"));
		assertFalse(Arrays.equals(before, after));

		String text = new String(Files.readAllBytes(new File(script("fx_10_5")).toPath()), "UTF-8");
		File quiet = new File(context.getFilesDir(), "scripts/quiet.txt");
		// Writes a copy of fx_10_5 whose onProgressExecute flag is 0 instead of 1. With the
		// "progressChange" event the copy must return null while the original returns a bitmap.
		// The replace needs that exact text in the script; otherwise the copy equals the original.
		Files.write(quiet.toPath(), text.replace("\"onProgressExecute\": 1", "\"onProgressExecute\": 0").getBytes("UTF-8"));
		assertNull(new Master().execute(50, null, quiet.getPath(), context, "progressChange", "execute"));
		assertNotNull(new Master().execute(50, null, script("fx_10_5"), context, "progressChange", "execute"));
	}

	@Test
	public void missingInputPictureThrows1005() throws Exception {
		// Deleting the preview input must make execute throw HDException with code 1005; fail()
		// catches a call that returns normally.
		assertTrue(new File(context.getCacheDir(), "input.png").delete());
		try {
			new Master().execute(-1, null, script("fx_10_4"), context, null, "execute");
			fail();
		} catch (HDException e) {
			assertEquals(1005, e.getCode());
		}
		// The same code 1005 is expected from the "Save" action once the full-size input is gone.
		assertTrue(new File(context.getCacheDir(), "input_hd.png").delete());
		try {
			new Master().execute(-1, null, null, context, null, "Save");
			fail();
		} catch (HDException e) {
			assertEquals(1005, e.getCode());
		}
	}

	@Test
	public void livePathFiltersCameraFramesForFxAndArtisticScripts() throws Exception {
		// A uniform frame 120 wide and 90 high (OpenCV takes rows first) with four channels set to
		// 200, 120, 40 and 255.
		Mat frame = new Mat(90, 120, CvType.CV_8UC4, new Scalar(200, 120, 40, 255));
		for (String name : new String[] { "fx_12_3", "sketch", "street_1_9" }) {
			Master master = new Master();
			// Runs three scripts through executeLive at 120×90. The result must not be all zero
			// pixels, and its centre (60, 45) must differ from the frame's own colour read as
			// opaque RGB 200, 120, 40.
			Bitmap first = master.executeLive(frame, -1, null, script(name), context, null, "Execute", 120, 90);
			assertEquals(name, 120, first.getWidth());
			assertFalse(name, Arrays.equals(pixels(first), new int[120 * 90]));
			int pixel = first.getPixel(60, 45);
			assertFalse(name, pixel == Color.argb(255, 200, 120, 40));
			// Releases the live state at the end of each iteration; a new Master is made for the
			// next name.
			master.releaseLive();
		}
		// The frame's native memory is freed once, after all three scripts used it.
		frame.release();
	}

	@Test
	public void liveArtisticStartsAgainAfterRelease() throws Exception {
		Mat frame = new Mat(90, 120, CvType.CV_8UC4, new Scalar(200, 120, 40, 255));
		Artistic artistic = new Artistic();
		// Calls Artistic directly: after release(), a second executeLive with the same arguments
		// must again produce a 120-wide bitmap.
		assertNotNull(artistic.executeLive("Execute", -1, null, script("sketch"), 3001, frame, context, 120, 90));
		artistic.release();
		assertEquals(120, artistic.executeLive("Execute", -1, null, script("sketch"), 3001, frame, context, 120, 90).getWidth());
		artistic.releaseLive();
		frame.release();
	}
}
