/*
 * Tests the editor's shape tools through an EditorTest instance, whose setUp and openEditor give a
 * fresh editor with the tutorial intent discarded. pickShape, tool and seek open tools by tag and
 * drive the seekbars through their listeners, and each check compares pixels that shown renders
 * before and after. changedAround and at measure change away from the picture's centre and read a
 * single shown pixel. One test draws every shape type from PathGenerator into a small bitmap to
 * check that it fits and is unique.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.middlelayer.MasterTest;
import com.ralveno.overam.PathGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The editor's shapes, from the app's start: pick, size and turn, stroke, glow, colour, the five blurs, invert. */
@RunWith(RobolectricTestRunner.class)
public class ShapesTest {

	/**
	 * Category tags and shape counts pair up by index; a shape's type is its category plus a
	 * position from 1 to the count, 208 shapes in all.
	 */
	static final int[] CATEGORY = { 600, 0, 400, 300, 200, 500, 700, 100, 800, 900 };
	static final int[] COUNT = { 31, 24, 34, 14, 37, 10, 7, 11, 20, 20 };

	/**
	 * openEditor and setUp are instance methods, so the helpers are reached through this object.
	 */
	final EditorTest app = new EditorTest();
	MainActivity editor;

	@Before
	public void setUp() throws Exception {
		app.setUp();
		editor = app.openEditor();
		EditorTest.next(editor);
	}

	void pickShape(String category, int position) {
		EditorTest.tagged(editor, "shapes").performClick();
		EditorTest.tagged(editor, category).performClick();
		GridView grid = editor.findViewById(R.id.shapesGrid);
		// The clicked view comes straight from the adapter, and position is also passed as the
		// item id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// The looper is advanced a second so the delayed work after the pick can draw the shape.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	void tool(String tag) {
		EditorTest.tagged(editor, tag).performClick();
		EditorTest.idle();
	}

	void seek(int row, int progress) {
		// Tool seekbars have the ids 8745, 8746 and so on by row.
		SeekBar bar = editor.findViewById(8745 + row);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// The listener is called directly as a user change followed by release, then background
		// and main-thread work are run.
		listener.onProgressChanged(bar, progress, true);
		listener.onStopTrackingTouch(bar);
		app.runTasks();
	}

	/** Two fingers on the view, from span apart to wider apart, across its middle. */
	static void pinch(View view, float from, float to) {
		long now = SystemClock.uptimeMillis();
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer 0 keeps the default id 0 and the second pointer gets id 1.
		ids[1].id = 1;
		// Seven events: first finger down, second down, three moves, second up and first up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP };
		for (int k = 0; k < actions.length; k++) {
			// The first two events use from, the three moves step a third of the way each, and the
			// last two use to; from 180 to 300 this gives 220, 260 and 300.
			float span = k < 2 ? from : k < 5 ? from + (to - from) * (k - 1) / 3f : to;
			// Only the first down and the last up carry a single pointer; the other events carry
			// both.
			int count = k == 0 || k == actions.length - 1 ? 1 : 2;
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = cx - span / 2;
			coords[0].y = cy;
			coords[1].x = cx + span / 2;
			coords[1].y = cy;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + k * 30, actions[k], count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	/** How many pixels differ at least margin pixels away from the middle of the pictures. */
	int changedAround(int[] before, int[] after, int margin) {
		View pictures = editor.findViewById(R.id.ImageViews);
		int w = pictures.getWidth(), h = pictures.getHeight(), changed = 0;
		for (int i = 0; i < before.length; i++)
			if (before[i] != after[i] && Math.hypot(i % w - w / 2.0, i / w - h / 2.0) > margin)
				changed++;
		return changed;
	}

	int[] shown() {
		return EditorTest.shown(editor);
	}

	/** The shown pixel at a fraction of the picture area. */
	int at(float x, float y) {
		View pictures = editor.findViewById(R.id.ImageViews);
		// The row is the fraction times the height and the column the fraction times the width, so
		// (0.5, 0.5) on a 200 x 100 container reads index 50 * 200 + 100; each call draws the
		// container again.
		return shown()[(int) (y * pictures.getHeight()) * pictures.getWidth() + (int) (x * pictures.getWidth())];
	}

	@Test
	public void categoriesFillTheGridAndAPickedShapeIsDrawn() {
		int[] before = shown();
		EditorTest.tagged(editor, "shapes").performClick();
		EditorTest.idle();
		GridView grid = editor.findViewById(R.id.shapesGrid);
		for (int i = 0; i < CATEGORY.length; i++) {
			EditorTest.tagged(editor, "" + CATEGORY[i]).performClick();
			// Clicking each category tag must refill the grid with exactly its count of shapes.
			assertEquals(COUNT[i], grid.getAdapter().getCount());
		}
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(Arrays.equals(before, shown()));
		// After a pick, the upper view holds a path as well as the drawn change.
		assertTrue(editor.upper.path != null);
	}

	@Test
	public void everyShapeOfTheGridsIsADistinctClosedShape() {
		PathGenerator shapes = new PathGenerator();
		Set<String> seen = new HashSet<String>();
		Paint fill = new Paint();
		fill.setStyle(Paint.Style.STROKE);
		fill.setStrokeWidth(5);
		for (int c = 0; c < CATEGORY.length; c++) {
			for (int p = 1; p <= COUNT[c]; p++) {
				// Types run from category + 1 to category + count, for example 601 to 631 for
				// category 600.
				int type = CATEGORY[c] + p;
				Path path = shapes.returnPath(type);
				RectF bounds = new RectF();
				path.computeBounds(bounds, true);
				// Every path must stay inside a 500 x 500 box and span more than 50 each way.
				assertTrue(type + " fits the box", bounds.left >= 0 && bounds.top >= 0 && bounds.right <= 500 && bounds.bottom <= 500);
				assertTrue(type + " has an area", bounds.width() > 50 && bounds.height() > 50);
				Bitmap raster = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(raster);
				// Scaling by 0.2 maps the 500 box onto the 100 x 100 bitmap, and the stroked
				// outline's pixels serve as the key in the set of seen shapes.
				canvas.scale(0.2f, 0.2f);
				canvas.drawPath(path, fill);
				// Set.add returns false for a key already present, so two types drawn alike fail
				// here.
				assertTrue(type + " is distinct", seen.add(Arrays.toString(MasterTest.pixels(raster))));
			}
		}
		assertEquals("circles", shapes.returnCategoryName(7));
		assertEquals("superfine", shapes.returnCategoryName(820));
	}

	@Test
	public void sizeSeekbarPinchAndTurnButtonsResizeAndRotateTheShape() {
		pickShape("600", 4);
		int[] placed = shown();
		tool("shapes");
		float scale = editor.upper.scale;
		int opened = ((SeekBar) editor.findViewById(8745)).getProgress();
		// Setting the seekbar to the progress it opened with must leave the scale within 0.02, and
		// ten steps lower must shrink it.
		seek(0, opened);
		assertEquals(scale, editor.upper.scale, 0.02f);
		seek(0, opened - 10);
		assertTrue(editor.upper.scale < scale);
		int[] sized = shown();
		assertFalse(Arrays.equals(placed, sized));

		EditorTest.tagged(editor, "rotationPlus").performClick();
		EditorTest.idle();
		int[] turned = shown();
		assertFalse(Arrays.equals(sized, turned));

		// The pinch widens from 180 to 300 pixels across the upper view's centre.
		pinch(editor.upper, 180, 300);
		EditorTest.idle();
		assertFalse(Arrays.equals(turned, shown()));
	}

	@Test
	public void strokeGlowAndColourOverlayChangeWhatIsDrawn() {
		tool("strokeWidth");
		// Without a shape, the stroke and glow tools only show a toast.
		assertEquals("Please choose a shape to apply the Stroke", ShadowToast.getTextOfLatestToast());
		tool("glow");
		assertEquals("Please choose a shape to apply the Glow", ShadowToast.getTextOfLatestToast());

		pickShape("0", 0);
		int[] last = shown();
		tool("strokeWidth");
		seek(0, 80);
		// The old array is read before the assignment, so this compares old with new and then
		// keeps the new pixels for the next check.
		assertFalse(Arrays.equals(last, last = shown()));
		seek(1, 30);
		assertFalse(Arrays.equals(last, last = shown()));
		// The view with id 140 gets a raw down and up touch rather than a click.
		editor.findViewById(140).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		editor.findViewById(140).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		EditorTest.idle();
		assertFalse(Arrays.equals(last, last = shown()));

		tool("glow");
		seek(0, 80);
		assertFalse(Arrays.equals(last, last = shown()));

		tool("colorOverlay");
		seek(0, 60);
		assertFalse(Arrays.equals(last, shown()));
	}

	@Test
	public void theFiveBlursBlurOutsideTheShapeAndInvertSwapsTheSides() {
		pickShape("0", 0);
		int[] sharp = shown();
		// The centre pixel lies inside the picked shape and must not change under any blur.
		int inside = at(0.5f, 0.5f);
		tool("blur");
		app.runTasks();
		for (String blur : new String[] { "ZoomBlur", "RadialBlur", "LinearBlur", "MedianBlur", "GaussianBlur" }) {
			EditorTest.tagged(editor, blur).performClick();
			app.runTasks();
			seek(0, 90);
			assertEquals(blur + " keeps the inside", inside, at(0.5f, 0.5f));
			// Each blur is compared with the sharp pixels, not with the previous blur, and must
			// change more than 100 pixels beyond 90 from the centre.
			assertTrue(blur + " blurs the outside", changedAround(sharp, shown(), 90) > 100);
		}
		EditorTest.tagged(editor, "blurMode").performClick();
		app.runTasks();
		// Blur mode flips the upper view's invertFillType, so the blur moves from outside the
		// shape to inside it.
		assertTrue(editor.upper.invertFillType);
		int[] inverted = shown();
		// After inverting, everything beyond 90 from the centre must be back to the sharp pixels,
		// while more than 100 pixels elsewhere must differ.
		assertEquals(0, changedAround(sharp, inverted, 90));
		int changedInside = 0;
		for (int i = 0; i < sharp.length; i++)
			changedInside += sharp[i] != inverted[i] ? 1 : 0;
		assertTrue(changedInside > 100);
	}

	@Test
	public void applyAndSaveKeepTheShapeAndBlur() {
		pickShape("0", 0);
		tool("blur");
		app.runTasks();
		int[] input = MasterTest.pixels(BitmapFactory.decodeFile(app.context.getCacheDir() + "/input.png"));
		EditorTest.touch(EditorTest.tagged(editor, "applyShape"));
		app.runTasks();
		// Apply must rewrite input.png with the shape and blur.
		assertFalse(Arrays.equals(input, MasterTest.pixels(BitmapFactory.decodeFile(app.context.getCacheDir() + "/input.png"))));
		EditorTest.touch(EditorTest.tagged(editor, "save"));
		app.runTasks();
		File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Overam").listFiles();
		// Save must then leave exactly one file in the Overam folder.
		assertEquals(1, saved.length);
	}
}
