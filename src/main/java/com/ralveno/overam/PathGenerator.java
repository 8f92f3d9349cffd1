package com.ralveno.overam;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The shapes of the shape grids, each a closed path in a 500 x 500 box centred on (250, 250). A shape id is its
 * category's base plus its place in the grid: 0 circles, 100 crystals, 200 filled, 300 stars, 400 complex,
 * 500 three_d, 600 basic, 700 twisted, 800 superfine, 900 more. After returnPath, Bounding_Path is the same
 * outline, which Bounding_paint clears from the top layer: with pathFillType the area inside the shape, with
 * inversePathFillType the area outside it.
 */
public class PathGenerator {

	private static final float C = 250f, R = 200f;
	private static final String[] CATEGORIES = { "circles", "crystals", "filled", "stars", "complex", "three_d",
			"basic", "twisted", "superfine", "shape" };
	// coprime frequency pairs: each draws its own figure
	private static final int[] LISSAJOUS = { 1, 2, 1, 3, 2, 3, 1, 4, 3, 4, 1, 5, 2, 5, 3, 5, 4, 5, 1, 6, 5, 6, 1, 7, 2, 7,
			3, 7, 4, 7, 5, 7, 6, 7, 1, 8, 3, 8, 5, 8 };

	public Path Bounding_Path;
	public Paint Bounding_paint;
	public Path.FillType pathFillType = Path.FillType.EVEN_ODD;
	public Path.FillType inversePathFillType = Path.FillType.INVERSE_EVEN_ODD;

	public PathGenerator() {
		Bounding_paint = new Paint();
		Bounding_paint.setAntiAlias(true);
		Bounding_paint.setStyle(Paint.Style.FILL);
		Bounding_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public String returnCategoryName(int type) {
		return CATEGORIES[Math.min(CATEGORIES.length - 1, Math.max(0, (type - 1) / 100))];
	}

	public Path returnPath(int type) {
		int category = Math.max(0, (type - 1) / 100), i = type - category * 100; // i counts from 1
		Path path;
		switch (category) {
		case 0: // superellipses, rounder to squarer, in four widths
			path = polar(360, t -> {
				double n = 2 + ((i - 1) % 6) * 0.8, a = 1, b = 1 - 0.15 * ((i - 1) / 6);
				double c = Math.abs(Math.cos(t)), s = Math.abs(Math.sin(t));
				return 1 / Math.pow(Math.pow(c / a, n) + Math.pow(s / b, n), 1 / n);
			});
			break;
		case 1: // crystals: tall polygons
			path = polygon(3 + i, 0, 0.55, 1, 1);
			break;
		case 2: // filled polygons, turned
			path = polygon(3 + (i - 1) % 8, ((i - 1) / 8) * 0.1, 1, 1, 1);
			break;
		case 3: // stars
			path = polygon(2 * (4 + (i - 1) % 7), 0, 1, 1, i <= 7 ? 0.45 : 0.7);
			break;
		case 4: // flowers
			path = polar(720, t -> 0.7 + (0.15 + 0.1 * ((i - 1) / 12)) * Math.cos((2 + (i - 1) % 12) * t));
			break;
		case 5: // isometric boxes
			path = box(0.1 + 0.05 * i);
			break;
		case 6: // basic: low polygons, then rectangles
			path = i <= 10 ? polygon(i + 2, 0, 1, 0.85, 1) : polygon(4, 0.25 * Math.PI, 1, 0.3 + 0.035 * (i - 10), 1);
			break;
		case 7: // gears with twisted teeth
			path = polar(720, t -> 0.8 + 0.15 * Math.sin((5 + 2 * i) * t + 2 * Math.sin(t)));
			break;
		case 8: // lissajous figures
			path = lissajous(LISSAJOUS[2 * (i - 1)], LISSAJOUS[2 * i - 1]);
			break;
		default: // epicycloids
			path = polar(720, t -> 0.75 + 0.25 * Math.abs(Math.cos((1 + i) * t / 2)));
			break;
		}
		Bounding_Path = new Path(path);
		return path;
	}

	private interface Radius {
		double at(double angle);
	}

	// r(angle) times R about the centre
	private static Path polar(int steps, Radius radius) {
		Path path = new Path();
		for (int k = 0; k < steps; k++) {
			double t = 2 * Math.PI * k / steps, r = R * radius.at(t);
			float x = (float) (C + r * Math.cos(t)), y = (float) (C + r * Math.sin(t));
			point(path, k, x, y);
		}
		path.close();
		return path;
	}

	// corners on an ellipse (width, height as fractions of R); every other corner at inner when it is below 1
	private static Path polygon(int corners, double turn, double width, double height, double inner) {
		Path path = new Path();
		for (int k = 0; k < corners; k++) {
			double t = turn - Math.PI / 2 + 2 * Math.PI * k / corners, r = k % 2 == 1 ? inner : 1;
			float x = (float) (C + R * width * r * Math.cos(t)), y = (float) (C + R * height * r * Math.sin(t));
			point(path, k, x, y);
		}
		path.close();
		return path;
	}

	// the outline of a cube seen from a corner, depth as a fraction of R
	private static Path box(double depth) {
		float d = (float) (R * depth), w = R * 0.6f;
		Path path = new Path();
		path.moveTo(C - w, C - w + d);
		path.lineTo(C - w + d, C - w);
		path.lineTo(C + w + d, C - w);
		path.lineTo(C + w + d, C + w - d);
		path.lineTo(C + w, C + w);
		path.lineTo(C - w, C + w);
		path.close();
		return path;
	}

	private static void point(Path path, int k, float x, float y) {
		if (k == 0)
			path.moveTo(x, y);
		else
			path.lineTo(x, y);
	}

	private static Path lissajous(int a, int b) {
		Path path = new Path();
		for (int k = 0; k < 720; k++) {
			double t = 2 * Math.PI * k / 720;
			float x = (float) (C + R * Math.sin(a * t + Math.PI / 2)), y = (float) (C + R * Math.sin(b * t));
			point(path, k, x, y);
		}
		path.close();
		return path;
	}
}
