package com.ralveno.overam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralveno.filters.edit.ImageFilterBlurTypes;
import com.ralveno.filters.representation.FilterRepresentationBlurTypes;
import com.ralveno.filters.representation.SeekBarDoubleRepresentation;
import com.ralveno.filters.representation.SeekBarFloatRepresentation;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.overam.PathGenerator;
import com.ralveno.utils.NetworkUtils;

import java.text.DecimalFormat;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CameraUpperView extends ImageView {

	CameraLowerView lower;
	Bitmap bitmap;

	float y, x, prevX, prevY;

	int width, height;
	int previewHeight, previewWidth;
	Canvas copyCanvas;
	CameraActivity activity;

	int screenWidth, screenHeight;
	/**
	 * The type of the shape path
	 */
	int pathType;

	/** The path to be drawn */
	public Path path;

	/**
	 * The bounding path that decide the boundary over which blur will occur
	 */
	Path boundingPath;

	/** The background Bitmap for the drawing canvas */
	Bitmap copy;

	/**
	 * The path describing the shape and position of the path to be drawn on the
	 * screen
	 */
	public Path copyPath;

	/** The objects used to generate the paths */
	PathGenerator pc;

	/** The stroke width of the path */
	public float strokeWidth = 2;

	/** The color of the path */
	int color;

	/** The alpha of the path color */
	int alpha = 255;
	/** The color of the color overlay */
	int colorOverlay;

	/** The alpha of the color overlay */
	int colorOverlayAlpha = 0;

	/** The color used for the glow */
	int glowColor;

	/** The THICKNESS used for the glow */
	float glowAmount;

	/**
	 * The internal drawing objects used to draw the paths and shapes and the
	 * color overlays
	 */
	Paint paint, colorOverlayPaint, glowPaint;

	/** The matrices used to draw the path and apply the transformations */
	Matrix matrix, pathMatrix;

	/** The invert matrices used to shift the values from screen to layer */
	Matrix invert;

	/**
	 * The angle of rotation of the path
	 */
	public float angle = -100000;

	/**
	 * The x and y coordinates of the centre of rotation
	 */
	public float centre_x = 250, centre_y = 250;

	/**
	 * The scale of the path
	 */
	public float scale = -1;

	/**
	 * The values of displacement in x and y respectively
	 */
	public float dx = -100000, dy = -100000;

	String ROTATION_PLUS = "rotationPlus", ROTATION_MINUS = "rotationMinus";

	/**
	 * The values for blur type and strength/values
	 */
	public int blurVal1 = 0, blurVal2 = 0;

	/**
	 * Whether the fill type of the bounding path is inverted
	 */
	public boolean invertFillType = true;

	/** Effect type identifiers */
	String effectType = "1", effectType1 = "1", effectType2 = "2",
			effectType3 = "3", effectType4 = "4";

	Bitmap reserve = null;
	/** The blur mode selected **/
	public String blurType = null;

	boolean zoom = false;

	public CameraUpperView(Context context) {
		super(context);
		setWillNotDraw(false);

		// On SDK 17 and below this view draws in software.
		if (Build.VERSION.SDK_INT <= 17)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void initialize(CameraLowerView lower, int w, int h, int previewWidth,
			int previewHeight, CameraActivity activity) throws Exception {
		this.lower = lower;
		this.width = w;
		this.height = h;

		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;

		this.activity = activity;

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		pc = new PathGenerator();

		pathMatrix = new Matrix();
		matrix = new Matrix();
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Join.ROUND);
		paint.setStrokeCap(Cap.ROUND);

		glowPaint = new Paint();
		glowPaint.setStyle(Style.STROKE);
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeJoin(Join.ROUND);
		glowPaint.setStrokeCap(Cap.ROUND);

		colorOverlayPaint = new Paint();
		colorOverlayPaint.setStyle(Style.FILL);
		colorOverlayPaint.setAntiAlias(true);
		colorOverlayPaint.setStrokeJoin(Join.ROUND);
		colorOverlayPaint.setStrokeCap(Cap.ROUND);

		// The copy bitmap has the size of the preview, not the view, and it is what onDraw maps
		// onto the screen.
		copy = Bitmap.createBitmap(previewWidth, previewHeight,
				Bitmap.Config.ARGB_8888);
		copyCanvas = new Canvas(copy);
	}

	public void setvariablesFromJyoti(CameraActivity activity, int pathType,
			String blurMode, int blurVal1, int blurVal2, int colorOverlayAlpha,
			String colorOverlayColor, int strokeWidth, int strokeAlpha,
			String pathColor, float angle, float scale, float dx, float dy) {

		// With pathType 0 or less, the shape, stroke and overlay settings are left unchanged, but
		// the blur settings below are still applied. The shape values are stored before
		// generatePath so that its defaults do not replace them.
		if (pathType > 0) {

			this.angle = angle;
			this.scale = scale;
			this.dx = dx;
			this.dy = dy;

			Log.i("pathType", "" + pathType + "*****");
			this.pathType = pathType;
			generatePath(pathType);

			if (colorOverlayAlpha >= 0) {
				// Percentages from 0 to 100 map onto alpha values from 0 to 255. For example, 50
				// gives 127 and 100 gives 255.
				this.colorOverlayAlpha = colorOverlayAlpha * 255 / 100;
			}
			// Colors arrive as comma-separated "a,r,g,b" strings, and all four parts must be
			// present and numeric.
			String[] RGB1 = colorOverlayColor.split(",");
			colorOverlay = Color.argb(Integer.parseInt(RGB1[0]),
					Integer.parseInt(RGB1[1]), Integer.parseInt(RGB1[2]),
					Integer.parseInt(RGB1[3]));

			if (strokeWidth >= 0) {
				// Stroke width scales with the average view side against 800. For example, with a
				// 1080x1920 view the factor is 1.875, and a value of 20 gives 20 / 5 * 1.875 + 0.1
				// = 7.6.
				this.strokeWidth = strokeWidth / 5.0f
						* (((float) (width + height) / 2) / 800f) + 0.1f;
			}
			if (strokeAlpha >= 0) {
				alpha = strokeAlpha * 255 / 100;
			}
			String[] RGB = pathColor.split(",");
			color = Color.argb(Integer.parseInt(RGB[0]),
					Integer.parseInt(RGB[1]), Integer.parseInt(RGB[2]),
					Integer.parseInt(RGB[3]));

			paint.setStrokeWidth(this.strokeWidth);
			paint.setColor(color);
			paint.setAlpha(alpha);

			colorOverlayPaint.setColor(colorOverlay);
			colorOverlayPaint.setAlpha(this.colorOverlayAlpha);

		}

		this.blurType = blurMode;
		if (blurVal1 >= 0)
			this.blurVal1 = blurVal1;
		if (blurVal2 >= 0)
			this.blurVal2 = blurVal2;
		if (this.blurType != null) {
			activity.onUpperViewIconClickedKohli(blurType, this.blurVal1, this.blurVal2);
		}
	}

	public void setType(int type) {
		pathType = type;

		// generate the Path and reset the paths and the corresponding
		// variables
		generatePath(type);
		// With a 1080x1920 view this gives 4 * 1.875 = 7.5.
		strokeWidth = 4 * (((float) (width + height) / 2) / 800f);

		// Types 801 to 899 always get a 1-pixel stroke.
		if (type < 900 && type > 800) {
			strokeWidth = 1;
		}
		alpha = 255;

		color = Color.argb(255, 255, 255, 255);
		if (activity != null) {
			String[] RGB = activity.colorCodeStroke.split(",");
			color = Color.argb(Integer.parseInt(RGB[0]),
					Integer.parseInt(RGB[1]), Integer.parseInt(RGB[2]),
					Integer.parseInt(RGB[3]));
		}

		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setAlpha(alpha);

		glowColor = color;
		glowAmount = 0.0f;
		glowPaint.setColor(glowColor);
		glowPaint.setStrokeWidth(glowAmount);
		glowPaint.setMaskFilter(new BlurMaskFilter(glowAmount * 1.5f + 1.0f,
				BlurMaskFilter.Blur.OUTER));

		colorOverlay = Color.argb(255, 0, 0, 0);
		colorOverlayAlpha = 0;
		if (activity != null) {

			String[] RGB1 = activity.colorCodeColorOverlay.split(",");
			colorOverlay = Color.argb(Integer.parseInt(RGB1[0]),
					Integer.parseInt(RGB1[1]), Integer.parseInt(RGB1[2]),
					Integer.parseInt(RGB1[3]));
			if (activity.coloroverlay_amount >= 0) {
				colorOverlayAlpha = activity.coloroverlay_amount * 255 / 100;
			}
		}

		colorOverlayPaint.setColor(colorOverlay);
		colorOverlayPaint.setAlpha(colorOverlayAlpha);

		postInvalidate();
	}

	public void rotationClik(String Tag){
		// Any tag other than ROTATION_PLUS rotates the other way, in 5-degree steps.
		if (Tag.equals(ROTATION_PLUS)) {
			angle = angle + 5;
			generateCopyPath();
			updateActivityShapeParams();
			invalidate();
		} else {
			angle = angle - 5;
			generateCopyPath();
			updateActivityShapeParams();
			invalidate();
		}	
	}
	float MIN_ZOOM = 0.1f, MAX_ZOOM = 2f;

	/**
	 * This maps scale onto a 0 to 100 seekbar, with 1.0 at 50. MIN_ZOOM gives 0, MAX_ZOOM gives
	 * 100 and 1.5 gives 75. setSeekbarShapeSize is the inverse.
	 */
	public int getSeekbarShapeSize() {
		int val = 0;
		if (scale > 1) {
			val = (int) (((scale - 1) / (MAX_ZOOM - 1)) * 50 + 50);
		} else {
			val = (int) (((scale - MIN_ZOOM) / (1 - MIN_ZOOM)) * 50);
		}
		return val;
	}

	public void setSeekbarShapeSize(int val) {
		if (val > 50) {
			scale = ((val - 50) / 50.0f) * (MAX_ZOOM - 1) + 1;
			generateCopyPath();
			updateActivityShapeParams();
			invalidate();
		} else {
			// For example, 25 gives 0.5 * 0.9 + 0.1 = 0.55.
			scale = (val / 50.0f) * (1 - MIN_ZOOM) + MIN_ZOOM;
			generateCopyPath();
			updateActivityShapeParams();
			invalidate();
		}
	}

	/**
	 * Method called to generate a path. Here, the path is stored and the
	 * corresponding type of bounding path is generated.
	 * 
	 * @param type
	 *            the path type to be generated
	 */
	public void generatePath(int type) {

		path = null;
		copyPath = null;
		boundingPath = null;

		if (type > 0) {
			Log.i("path type", "path type===  " + type);
			if (pc == null) {
				pc = new PathGenerator();
			}

			path = pc.returnPath(type);

			// The values -100000 and -1 mark angle, scale, dx and dy as unset, so only those unset
			// values get defaults here.
			if (angle == -100000)
				angle = 0;

			centre_x = 250;
			centre_y = 250;

			// The path is treated as spanning 500 units. For example, a 1080x1920 view gives a
			// scale of 3000 / 1000 * 0.5 = 1.5.
			if (scale == -1)
				scale = (float) ((width + height) / (2.0 * 500) * 0.5);

			if (dx == -100000)
				dx = (float) ((width - scale * 500.0) / 2.0);
			if (dy == -100000)
				dy = (float) ((height - scale * 500.0) / 2.0);

			copyPath = new Path();
			boundingPath = new Path();

			updateActivityShapeParams();

			generateCopyPath();

		}
	}

	public void updateActivityShapeParams() {
		if (activity != null) {
			activity.scale = scale;
			activity.dx = dx;
			activity.dy = dy;
			activity.angle = angle;
		}
	}

	/**
	 * Method to set the stroke width of the path
	 * 
	 * @param progress the progress on the seekbar
	 */
	public void setStrokeWidth(float progress) {
		strokeWidth = progress / 5.0f
				* (((float) (width + height) / 2) / 800f) + 0.1f;
		paint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	/**
	 * Method to set the alpha of the stroke lines
	 * 
	 * @param progress
	 *            the progress on the seekbar
	 */
	public void setStrokeAlpha(int progress) {
		alpha = progress * 255 / 100;
		paint.setAlpha(alpha);
		invalidate();
	}

	/**
	 * Method called to set the color code of all the lines
	 * 
	 * @param color
	 *            the color to be set for all the lines
	 */
	public void setPathColor(int color) {
		this.color = color;
		paint.setColor(color);
		// setColor also replaces the alpha, so the stroke alpha is applied again.
		paint.setAlpha(alpha);

		// The glow follows the path color only while the glow is off.
		if (glowAmount == 0) {
			glowColor = color;
			glowPaint.setColor(color);
		}
		invalidate();

	}

	/**
	 * Method to set the color overlay of the set of lines
	 * 
	 * @param color
	 *            the color of the color overlay
	 */
	public void setColorOverlay(int color) {
		this.colorOverlay = color;
		colorOverlayPaint.setColor(colorOverlay);
		// setColor resets the alpha, so the overlay alpha is applied again.
		colorOverlayPaint.setAlpha(colorOverlayAlpha);

		invalidate();
	}

	/**
	 * Mthod to set the alpha of the color overlay
	 * 
	 * @param progress
	 *            the progress on the seekbar that dictates the amount of
	 *            effect
	 */
	public void colorOverlayAlpha(int progress) {
		colorOverlayAlpha = progress * 255 / 100;
		colorOverlayPaint.setAlpha(colorOverlayAlpha);

		invalidate();
	}

	/**
	 * Method to set the color of the glow for the paths
	 * 
	 * @param color
	 *            the color code for the glow
	 */
	public void setGlowColor(int color) {

		glowColor = color;
		glowPaint.setColor(glowColor);

		invalidate();
	}

	/**
	 * Method called to set the magnitude of the glow for the paths
	 * 
	 * @param progress
	 *            the progress on the seekbar that dictates the amount of
	 *            effect
	 */
	public void setGlowAmount(int progress) {

		// Glow follows the same view-size factor as the stroke, doubled. Results under 0.5 are
		// snapped to 0, so a width of 0.2 from a small view and low progress means no glow.
		glowAmount = progress / 5.0f
				* (((float) (width + height) / 2) / 800f) * 2;
		if (glowAmount < 0.5f) {
			glowAmount = 0;
		}
		if (progress == 0) {
			glowAmount = 0;
		}
		glowPaint.setStrokeWidth(glowAmount);

		// The added 1.0 keeps the blur radius positive even when the glow amount is 0.
		glowPaint.setMaskFilter(new BlurMaskFilter(glowAmount * 1.5f + 1.0f,
				BlurMaskFilter.Blur.OUTER));

		invalidate();
	}

	/**
	 * Method called to invert the fill type of the clipping
	 */
	public void invertFillType() {
		invertFillType = !invertFillType;

		postInvalidate();
	}

	public void generateCopyPath() {

		if (path != null) {
			if (pathMatrix == null) {
				pathMatrix = new Matrix();
			}
			// The path is rotated about 250,250 in its own units, then scaled about the origin,
			// then moved. save builds the same chain with scale and offsets multiplied by
			// widthScale.
			pathMatrix.reset();
			pathMatrix.postRotate(angle, centre_x, centre_y);
			pathMatrix.postScale(scale, scale);
			pathMatrix.postTranslate(dx, dy);

			path.transform(pathMatrix, copyPath);

			pc.Bounding_Path.transform(pathMatrix, boundingPath);
			// The bounding path is drawn into the preview-sized copy bitmap, which onDraw then
			// maps to the screen with matrix, so it is pulled back into preview space with the
			// inverse. copyPath is drawn straight onto the screen canvas and is not inverted.
			boundingPath.transform(invert);

			if (!invertFillType) {
				boundingPath.setFillType(pc.pathFillType);
			} else {
				boundingPath.setFillType(pc.inversePathFillType);
			}

		}
	}

	/**
	 * The method used to set the matrices according to the orientation of the
	 * camera
	 * 
	 * @param pw
	 *            the preview width
	 * @param ph
	 *            the preview height
	 * @param sw
	 *            the surface width
	 * @param sh
	 *            the surface height
	 * @param camera
	 *            the camera type in use currently
	 */
	public void setMatrix(int pw, int ph, int sw, int sh, String camera) {
		float ratio = 0;

		// The preview is rotated by 90 degrees, so its height spans the surface width. For
		// example, ph 720 and sw 1080 give a ratio of 1.5.
		ratio = sw / (ph * 1.0f);

		if (camera.equalsIgnoreCase("back")) {
			matrix.reset();

			matrix.postScale(ratio, ratio);
			// Rotating by 90 degrees about the origin sends the content to negative x, and the
			// translate by sw brings it back into view.
			matrix.postRotate(90.0f);
			matrix.postTranslate(sw, 0);

			// invert is created only here, and generateCopyPath uses it, so this must run before
			// any shape is generated.
			invert = new Matrix();

			matrix.invert(invert);
		} else {
			matrix.reset();
			// Scaling the image to view it properly
			matrix.postScale(ratio, ratio);
			matrix.postRotate(90.0f);
			// The front camera image is also mirrored vertically, which pushes y negative, so the
			// translate below adds sh as well as sw.
			matrix.postScale(1, -1);

			// Translating the image into position
			matrix.postTranslate(sw, sh);

			invert = new Matrix();

			matrix.invert(invert);
		}
	}

	/*
	 * @param canvas the canvas to draw
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Each frame the camera bitmap is drawn first, which clears the overlays of the previous
		// frame; the bounding path and color overlay go on top of it.
		if (copyCanvas != null) {
			if (bitmap != null) {
				copyCanvas.drawBitmap(bitmap, 0, 0, null);
			}

			// Draw the bounding path on the canvas
			if (boundingPath != null && drawLower) {
				copyCanvas.drawPath(boundingPath, pc.Bounding_paint);
			}

			// draw the color overlay alpha on the canvas
			if (colorOverlayAlpha > 0 && boundingPath != null) {
				copyCanvas.drawPath(boundingPath, colorOverlayPaint);
			}

			if (bitmap != null) {
				// The copy is drawn only once a frame has arrived.
				canvas.drawBitmap(copy, matrix, null);
			}

			// Draw the path
			if (copyPath != null && paint != null) {
				canvas.drawPath(copyPath, paint);
			}
		}
	}

	/**
	 * The method that releases the content and variables of the class
	 */
	public void release() {

		path = null;
		boundingPath = null;
		pc = null;

		copyCanvas = null;

		copyPath = null;

		paint = null;
		colorOverlayPaint = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (copy != null) {
			copy.recycle();
			copy = null;
		}
	}

	/**
	 * Method called to set the bitmap to be drawn at that instance
	 * 
	 * @param yuv
	 *            the frame to draw
	 * @param drawLower
	 *            boolean specifying whether the bounding path is to be drawn
	 */
	public void setBitmap(Mat yuv, boolean drawLower) {

		if (bitmap == null) {
			// The bitmap is allocated from the first frame's size only, so later frames are
			// assumed to have the same size.
			bitmap = Bitmap.createBitmap(yuv.width(), yuv.height(),
					Bitmap.Config.ARGB_8888);
		}
		Utils.matToBitmap(yuv, bitmap);

		this.drawLower = drawLower;

		invalidate();
	}

	ScaleGestureDetector detector = new ScaleGestureDetector(getContext(),
			new ScaleListener());
	boolean drawLower = false;

	public boolean pointerDown = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (path != null) {
			if (detector != null) {
				detector.onTouchEvent(event);
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A one-finger drag only starts while no second finger is down in this gesture.
				// pointerDown stays set until ACTION_UP, so lifting one of two fingers does not
				// turn into a drag.
				if (!pointerDown) {
					prevX = event.getX();
					prevY = event.getY();
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				pointerDown = true;
				angle_prev = calculateAngle(event);
				break;

			case MotionEvent.ACTION_MOVE:

				if (event.getPointerCount() == 2) {

					angle_current = calculateAngle(event);
					if (!zoom) {
						// Rotation follows the change in the angle of the line between the two
						// fingers, not its absolute value.
						angle = angle + angle_current - angle_prev;
					}

					angle_prev = angle_current;

					updateActivityShapeParams();
					generateCopyPath();
					invalidate();
				}

				if (!pointerDown) {
					x = event.getX();
					y = event.getY();

					deltaX = x - prevX;
					deltaY = y - prevY;

					// While zoom is set, drags and twists are tracked but do not move the shape.
					if (!zoom) {
						dx = dx + deltaX;
						dy = dy + deltaY;
					}

					prevX = x;
					prevY = y;

					generateCopyPath();
					updateActivityShapeParams();
					invalidate();
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:

				break;

			case MotionEvent.ACTION_UP:
				pointerDown = false;
				break;
			}
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	float deltaX = 0, deltaY = 0, transX = 0, transY = 0, scaleFactor = 1;
	float angle_prev = -1000, angle_current = -1000;
	// save mode, selects which layers are converted to gray when saving
	int mode = 1;
	int linearAngle = 0;

	/**
	 * This needs at least two pointers and returns the angle in degrees, from -180 to 180.
	 */
	float calculateAngle(MotionEvent event) {

		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));

		double radians = Math.atan2(delta_y, delta_x);

		return (float) Math.toDegrees(radians);
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (detector != null) {
				scaleFactor = detector.getScaleFactor();
			}
			scale *= scaleFactor;
			// The scale is clamped to the range from MIN_ZOOM to MAX_ZOOM. For example, 1.8 * 1.2
			// = 2.16 becomes 2.
			scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
			generateCopyPath();
			activity.updateShapeSeekbar(getSeekbarShapeSize());
			updateActivityShapeParams();
			invalidate();

			return true;
		}
	}

	public void save(Mat inputMat) {
		Bitmap original_bitmap = null, blur_bitmap = null;
		Mat tempgray = null;

		// Both blurs below change their Mat in place, so the unblurred copy of inputMat (mode 1)
		// or the gray copy (modes 2 to 4) must be taken here, before handleBlur runs.
		if (mode == 1) {
			original_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(inputMat, original_bitmap);
			original_bitmap.setHasAlpha(true);
		} else if (mode == 2) {
			tempgray = new Mat();
			Imgproc.cvtColor(inputMat, tempgray, Imgproc.COLOR_RGB2GRAY);
		} else if (mode == 3) {
			tempgray = new Mat();
			Imgproc.cvtColor(inputMat, tempgray, Imgproc.COLOR_RGB2GRAY);
		} else if (mode == 4) {
			tempgray = new Mat();
			Imgproc.cvtColor(inputMat, tempgray, Imgproc.COLOR_RGB2GRAY);
		}

		if (mode == 1) {
			handleBlur(blurType, blurVal1, blurVal2, inputMat, true, 0);
			blur_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(inputMat, blur_bitmap);
			blur_bitmap.setHasAlpha(true);
		} else if (mode == 2) {
			handleBlur(blurType, blurVal1, blurVal2, inputMat, true, 0);
			blur_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(inputMat, blur_bitmap);
			blur_bitmap.setHasAlpha(true);

			original_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(tempgray, original_bitmap);
			tempgray.release();

			original_bitmap.setHasAlpha(true);
		} else if (mode == 3) {
			handleBlur(blurType, blurVal1, blurVal2, tempgray, true, 1);
			blur_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(tempgray, blur_bitmap);
			blur_bitmap.setHasAlpha(true);

			tempgray.release();

			original_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(inputMat, original_bitmap);
			original_bitmap.setHasAlpha(true);
		} else if (mode == 4) {
			original_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(tempgray, original_bitmap);
			original_bitmap.setHasAlpha(true);

			handleBlur(blurType, blurVal1, blurVal2, tempgray, true, 1);
			blur_bitmap = Bitmap.createBitmap(inputMat.width(),
					inputMat.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(tempgray, blur_bitmap);
			blur_bitmap.setHasAlpha(true);

			tempgray.release();
		}

		if (blurType != null) {
			NetworkUtils.postToGoogleAnalytics("Camera_Blur", blurType, null,
					getContext());
		}
		NetworkUtils.postToGoogleAnalytics("Camera_modes", "mode_" + mode,
				null, getContext());

		// Shape parameters are kept in view pixels and are scaled up to the full-size image. For
		// example, a 3264-wide image and a 1080-wide view give about 3.02. The same factor is used
		// for y.
		float widthScale = (inputMat.width() * 1f / width);
		Path copyPath = null;
		Path boundingPath = null;

		if (path != null) {

			copyPath = new Path();
			boundingPath = new Path();

			pathMatrix.reset();
			pathMatrix.postRotate(angle, centre_x, centre_y);
			pathMatrix.postScale(scale * widthScale, scale * widthScale);
			pathMatrix.postTranslate(dx * widthScale, dy * widthScale);

			path.transform(pathMatrix, copyPath);

			pc.Bounding_Path.transform(pathMatrix, boundingPath);

			if (invertFillType) {
				boundingPath.setFillType(pc.pathFillType);
			} else {
				boundingPath.setFillType(pc.inversePathFillType);
			}

			if (pc != null)
				NetworkUtils.postToGoogleAnalytics("CAMERA_"
						+ pc.returnCategoryName(pathType), "" + pathType, null,
						getContext());
		}

		if (colorOverlayAlpha > 0) {
			NetworkUtils.postToGoogleAnalytics("CAMERA_ColorOverlay", "yes",
					null, getContext());
		} else {
			NetworkUtils.postToGoogleAnalytics("CAMERA_ColorOverlay", "no",
					null, getContext());
		}

		if (blurType != null && path != null && pc != null) {
			NetworkUtils.postToGoogleAnalytics("CAMERA_" + blurType,
					pc.returnCategoryName(pathType), "" + pathType,
					getContext());
		}

		Canvas canvas = new Canvas(original_bitmap);
		Canvas canvas_Upper = new Canvas(blur_bitmap);
		if (colorOverlayAlpha > 0) {
			canvas_Upper.drawPaint(colorOverlayPaint);
			Log.i("colorOverlayAlpha", "colorOverlayAlpha");
		}

		if (boundingPath != null && pc != null) {
			canvas_Upper.drawPath(boundingPath, pc.Bounding_paint);
			Log.i("localBoundingPath", "localBoundingPath");
		}

		if (copyPath != null && paint != null) {
			// The paint is copied so that the on-screen stroke width is left unchanged while the
			// saved stroke is scaled.
			Paint temp = new Paint(paint);
			temp.setStrokeWidth(strokeWidth * widthScale);
			canvas_Upper.drawPath(copyPath, temp);
			Log.i("localCopyPath", "localCopyPath");
		}

		canvas.drawBitmap(blur_bitmap, 0, 0, null);
		if (blur_bitmap != null) {
			blur_bitmap.recycle();
		}

		Utils.bitmapToMat(original_bitmap, inputMat);
		original_bitmap.recycle();

		// bitmapToMat yields RGBA, and this leaves inputMat as 3-channel BGR, the channel order
		// OpenCV's image writers use.
		Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_RGBA2BGR);

	}

	public void handleBlur(String blurType, int blVal1, int blVal2,
			Mat mat, boolean isvideo, int gray) {
		// The values passed in replace the stored blur settings, including a null blurType.
		this.blurType = blurType;
		this.blurVal1 = blVal1;
		this.blurVal2 = blVal2;

		if (blurType != null) {
			Log.i("CAMERA val1 val2", "" + blVal1 + "       " + blVal2
					+ "   " + mat.width() + "   " + mat.height());

			int mWidth = mat.width();
			int mHeight = mat.height();

			if (blurType.contains("Radial")) {

				int sample = 0;

				// blVal2 sets the sample level: 0 to 25 gives 0, 26 to 50 gives 2, 51 to 75 gives
				// 4 and anything higher gives 8.
				if (blVal2 <= 25) {
					sample = 0;
				} else if (blVal2 <= 50) {
					sample = 2;
				} else if (blVal2 <= 75) {
					sample = 4;
				} else {
					sample = 8;
				}

				// blVal1 is a percentage of 45. For example, 50 gives 22.5.
				double maxAngle = blVal1 / 100.0 * 45;
				FilterRepresentationBlurTypes fr = new FilterRepresentationBlurTypes(
						"radialBlur",
						"radialBlur",
						null,
						new SeekBarRepresentation("", 0, sample, 8),
						new SeekBarRepresentation("", -1, 1, 1),
						new SeekBarDoubleRepresentation("", 0, maxAngle, 45));

				ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
				blur.init(mWidth, mHeight, fr, getContext());
				blur.gray = gray;

				// If the filter throws, the Mat is used as the filter left it and no error is
				// reported.
				try {
					blur.applyFilterMat(mat);
					blur.release();
				} catch (Exception e) {
					// blur failures are ignored
				}
			} else if (blurType.contains("Zoom")) {
				int sample = 0;

				if (blVal2 <= 25) {
					sample = 0;
				} else if (blVal2 <= 50) {
					sample = 2;
				} else if (blVal2 <= 75) {
					sample = 4;
				} else {
					sample = 8;
				}
				FilterRepresentationBlurTypes fr = new FilterRepresentationBlurTypes(
						"zoomBlur",
						"zoomBlur",
						null,
						new SeekBarRepresentation("", 0, sample, 8),
						new SeekBarDoubleRepresentation("", 0, blVal1, 100),
						new SeekBarRepresentation("", 1, 1, -1));

				ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
				blur.init(mWidth, mHeight, fr, getContext());
				blur.gray = gray;

				try {
					blur.applyFilterMat(mat);
					blur.release();
				} catch (Exception e) {
					// blur failures are ignored
				}

			} else if (blurType.contains("Linear")) {

				int sample = 0;

				if (blVal2 <= 25) {
					sample = 0;
				} else if (blVal2 <= 50) {
					sample = 2;
				} else if (blVal2 <= 75) {
					sample = 4;
				} else {
					sample = 8;
				}

				FilterRepresentationBlurTypes fr = new FilterRepresentationBlurTypes(
						"linearBlur",
						"linearBlur",
						null,
						new SeekBarRepresentation("", 0, sample, 8),
						new SeekBarFloatRepresentation("", 0, blVal1, 100),
						new SeekBarDoubleRepresentation("", 0, linearAngle, 100));

				ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
				blur.init(mWidth, mHeight, fr, getContext());
				blur.gray = gray;

				try {
					blur.applyFilterMat(mat);
					blur.release();
				} catch (Exception e) {
					// blur failures are ignored
				}
			} else if (blurType.contains("Gaussian")) {

				// blVal1 is a percentage of 75, and the kernel grows with half the image size
				// against 500. For example, a width of 1000 at 100% gives RX = 500 / 500 * 75 = 75
				// and a sigma of 75 / 15 * 3.5 = 17.5.
				double val = (blVal1 / 100.0) * 75;

				int mGaussianRX = (int) (((mWidth / 2) / 500.0) * val);
				int mGaussianRY = (int) (((mHeight / 2) / 500.0) * val);

				// When both radii are 0 the Mat is left untouched. If only one radius is 0, it
				// becomes 1 below.
				if (mGaussianRX != 0 || mGaussianRY != 0) {
					// blur at half resolution, then scale back up
					Imgproc.resize(mat, mat, new Size(mWidth / 2,
							mHeight / 2));

					// GaussianBlur requires odd kernel sizes.
					if ((mGaussianRX % 2) == 0)
						mGaussianRX++;
					float mSigmaX = mGaussianRX / 15f * 3.5f;
					if ((mGaussianRY % 2) == 0)
						mGaussianRY++;
					float mSigmaY = mGaussianRY / 15f * 3.5f;

					Imgproc.GaussianBlur(mat, mat, new Size(
							mGaussianRX, mGaussianRY), mSigmaX, mSigmaY);

					// This restores the original size so callers get back a Mat of the size they
					// passed in.
					Imgproc.resize(mat, mat, new Size(mWidth, mHeight));

				}
			}
		}
	}

	public void logHeap(String Tag) {

		String LOGHEAP = "Camera activity";
		// 1048576 bytes is one megabyte.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1048576));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d(LOGHEAP, Tag + "   debug. =================================");
		Log.d(LOGHEAP, Tag + "   debug.heap native: allocated "
				+ df.format(allocated) + "MB of " + df.format(available)
				+ "MB (" + df.format(free) + "MB free)");

		Log.d(LOGHEAP,
				Tag
						+ "   debug.memory: allocated: "
						+ df.format(Double.valueOf((double) (Runtime.getRuntime()
								.totalMemory() / 1048576)))
						+ "MB of "
						+ df.format(Double.valueOf((double) (Runtime.getRuntime()
								.maxMemory() / 1048576)))
						+ "MB ("
						+ df.format(Double.valueOf((double) (Runtime.getRuntime()
								.freeMemory() / 1048576))) + "MB free)");

	}
}
