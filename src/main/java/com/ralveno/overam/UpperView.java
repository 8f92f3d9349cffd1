/*
 * Shows an editable shape overlay (a stroked path, a filled bounding path, an optional glow, a
 * color overlay and a blur) on top of an image that a LowerView draws beneath it, and bakes the
 * same result into full-resolution images. initialize decodes the cached input.png, places it
 * through the matrix m that it also hands to lower, and calls setBitmap; setType then builds the
 * path and resets the paints to their defaults. Setters and touch gestures change angle, scale,
 * dx, dy and the paints, and each onDraw rebuilds the transformed paths and composites everything
 * into the offscreen copy bitmap before drawing it through m. apply and save repeat that drawing
 * at HD size, multiplying offsets and stroke widths by the width ratio. apply writes input.png and
 * input_hd.png to the cache, while save writes a timestamped JPEG to external storage.
 */
package com.ralveno.overam;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.filters.edit.ImageFilterBlurTypes;
import com.ralveno.filters.representation.FilterRepresentationBlurTypes;
import com.ralveno.filters.representation.SeekBarDoubleRepresentation;
import com.ralveno.filters.representation.SeekBarFloatRepresentation;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.finalworkspace.MainActivity;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FileUtils;
import com.ralveno.utils.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class UpperView extends ImageView
{
	MainActivity activity;
	/**
	 * width and height hold the pixel size of the input.png decoded in initialize; the default
	 * stroke, the glow, the path's starting scale and the HD factor are all derived from them.
	 */
	int alpha, color, width, height, screenWidth, screenHeight, glowColor,
			colorOverlay;
	public float strokeWidth;
	float glowAmount, prevX, prevY, x, y;
	public Path path, copyPath;
	Path boundingPath;
	/**
	 * pathMatrix is reused for every path transform. m is the same object stored in
	 * lower.lower_mat, so both views place their bitmaps with one shared translation.
	 */
	Matrix pathMatrix, m;
	Paint paint, glowPaint, colorOverlayPaint;
	/**
	 * copyCanvas draws into copy, the offscreen bitmap where onDraw composites each frame before
	 * drawing it on screen through m.
	 */
	Canvas copyCanvas;
	PathGenerator pc;
	Bitmap copy;
	/**
	 * x_ and y_ are the image's top-left screen offset computed in initialize.
	 */
	public int x_ = 0, y_ = 0; 
	boolean zoom = false;
	String ROTATION_PLUS = "rotationPlus";
	String ROTATION_MINUS = "rotationMinus";
	/**
	 * angle is in degrees and rotates the path around centre_x and centre_y in the path's own
	 * units. scale, then dx and dy, size and place it in image pixels; generatePath centres it as
	 * if the path spans 500 units.
	 */
	public float angle =  0 ;
	public float centre_x = 250;
	public float centre_y = 250;
	public float scale = 0;
	public float dx = 0 ;
	public float dy = 0;
	public boolean invertFillType = false;
	/**
	 * effectType is the last type given to setBitmap. The four numbered types below take a
	 * separate branch in setBitmap, handleBlur, apply and save.
	 */
	String effectType = "no effect";
	String effectType19 = "19";
	String effectType23 = "23";
	String effectType28 = "28";
	String effectType31 = "31";
	Bitmap bitmap;
	/**
	 * reserve holds a fresh decode of input.png for the numbered effect types, so blurs in that
	 * mode always start from unblurred pixels.
	 */
	Bitmap reserve = null;
	int colorOverlayAlpha;
	int pathType;
	LowerView lower;
	ImageFilterBlurTypes blur;
	/**
	 * These store the last handleBlur arguments so later calls replay them; a null blurType means
	 * no blur.
	 */
	public String blurType = null;
	int blurVal1 = 0, blurVal2 = 0;

	/**
	 * Set when a second finger goes down and cleared only on ACTION_UP, so single-finger dragging
	 * stays off for the rest of a two-finger gesture.
	 */
	public boolean pointerDown = false;
	float deltaX = 0, deltaY = 0, transX = 0, transY = 0;
	float scaleFactor = 1.0f;
	/**
	 * -1000 is a starting value that ACTION_POINTER_DOWN overwrites before any rotation uses it.
	 */
	float angle_prev = -1000, angle_current = -1000;
	/**
	 * Bounds for pinch zoom; they also anchor the 0..100 shape-size seekbar mapping.
	 */
	float MIN_ZOOM = 0.1f, MAX_ZOOM = 5.0f;

	ScaleGestureDetector detector;

	public UpperView(Context context)
	{
		super(context);
		// Every touch event is passed to this detector first, and its ScaleListener multiplies
		// scale.
		detector = new ScaleGestureDetector(getContext(), new ScaleListener());

		setWillNotDraw(false);
		// glowPaint uses a BlurMaskFilter, which the hardware-accelerated pipeline does not apply,
		// so this view is drawn in a software layer.
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Must run before setType and the other setters because it creates the paints, pc and blur. It
	 * throws a plain Exception when input.png in the cache dir cannot be decoded.
	 */
	public void initialize(LowerView lower, MainActivity activity)throws Exception
	{
		this.lower = lower;
		if (m == null)
			m = new Matrix();
		m.reset();
		this.activity = activity;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inScaled = false;

		// inScaled false keeps the decode at the file's pixel size regardless of screen density,
		// and inMutable allows later drawing into it.
		Bitmap temp = BitmapFactory.decodeFile(getContext().getCacheDir()+File.separator+"input.png", options);
		if(temp == null)
		{
			throw new Exception();
		}
		temp.setHasAlpha(true);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		int wid = temp.getWidth(), ht = temp.getHeight();

		float density = getResources().getDisplayMetrics().density;
		int reqHeight;
		
		SharedPreferences sharePreferences = getContext().getSharedPreferences("Shared_pref_online",Context.MODE_PRIVATE);
		boolean adRemoved = sharePreferences.getBoolean("addRemoved", false);
		// The height available for the image is the screen height minus top and bottom margins
		// (given as fractions of screen width) and 10 dp. When the addRemoved preference is false,
		// adViewHeight dp is subtracted as well.
		if(adRemoved)
		{
			reqHeight = (int) (screenHeight  - StaticVariables.TOP_MARGIN*screenWidth  
					- StaticVariables.BOTTOM_MARGIN*screenWidth -(10*density));	
		}
		else
		{
			reqHeight = (int) (screenHeight  - StaticVariables.TOP_MARGIN*screenWidth  
					- StaticVariables.BOTTOM_MARGIN*screenWidth -(10*density)
					- StaticVariables.adViewHeight*density);	
		}

		// Centres the image: a 1080-pixel-wide screen and an 800-pixel-wide image give x_ = 140.
		// y_ centres within reqHeight, then shifts down by the top margin.
		x_ = (screenWidth - wid)/2;
		y_ = (int) ((reqHeight - ht)/2 + StaticVariables.TOP_MARGIN*screenWidth );
		lower.lower_mat = m;

		// Since lower already holds this matrix, the translation positions both layers.
		m.postTranslate(x_, y_); 			// initial position of image 

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);

		lower.setLayoutParams(params);
		this.setLayoutParams(params);

		lower.invalidate();
		width = temp.getWidth();
		height = temp.getHeight();
		pc = new PathGenerator();
		pathMatrix = new Matrix();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		glowPaint = new Paint();
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setAntiAlias(true);
		glowPaint.setStrokeJoin(Paint.Join.ROUND);
		glowPaint.setStrokeCap(Paint.Cap.ROUND);

		colorOverlayPaint = new Paint();
		colorOverlayPaint.setStyle(Paint.Style.FILL);

		blur = new ImageFilterBlurTypes();
		// "no effect" takes setBitmap's ordinary branch: temp becomes bitmap and lower gets a
		// copy.
		setBitmap(temp, "no effect");
	}

	/**
	 * Rebuilds the path for type and then resets stroke, glow and overlay to defaults. The default
	 * stroke is 4 times the mean side over 800; a 1200x800 image has a mean side of 1000, which
	 * gives 5. Types 801 to 899 use 1 pixel instead.
	 */
	public void setType(int type)
	{
		pathType = type;
		generatePath(pathType);
		strokeWidth = 4 * ((width + height) / 2f / 800f);
		if(type < 900 && type > 800)
		{
			strokeWidth = 1f;	
		}
		alpha = 255;
		color = Color.argb(255, 255, 255, 255);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setAlpha(alpha);

		glowColor = color;
		// A zero glow gives a mask radius of 1, and onDraw skips the glow pass entirely while
		// glowAmount is 0.
		glowAmount = 0;
		glowPaint.setColor(glowColor);
		glowPaint.setStrokeWidth(glowAmount);
		glowPaint.setMaskFilter(new BlurMaskFilter(glowAmount * 1.5f + 1,
				BlurMaskFilter.Blur.OUTER));

		colorOverlay = Color.argb(255, 0, 0, 0);
		colorOverlayAlpha = 0;
		colorOverlayPaint.setColor(colorOverlay);
		colorOverlayPaint.setAlpha(colorOverlayAlpha);
		postInvalidate();
	}

	/**
	 * Any tag other than ROTATION_PLUS rotates by -5 degrees.
	 */
	public void rotationClik(String Tag)
	{
		if (Tag.equals(ROTATION_PLUS))
		{
			angle += 5;
			generateCopyPath();
			invalidate();
		} 
		else
		{
			angle -= 5;
			generateCopyPath();
			invalidate();
		}
	}

	/**
	 * Maps scale to a 0..100 seekbar with 1.0 at 50. Above 1 it is linear up to MAX_ZOOM, so a
	 * scale of 3 gives 50 + (2 / 4) * 50 = 75. Below 1 a scale of 0.55 gives (0.45 / 0.9) * 50 =
	 * 25.
	 */
	public int getSeekbarShapeSize()
	{
		int val ;
		if(scale > 1)
		{
			val = (int)(50 + (( (scale - 1 ) ) / (MAX_ZOOM-1 )  )*50)  ;
		}
		else
		{
			// A scale of exactly 1 lands here and yields 50, which matches the upper branch's
			// starting point.
			val = (int)(((scale - MIN_ZOOM)/(1-MIN_ZOOM))*50);
		}
		return val ;
	}

	/**
	 * Inverse of getSeekbarShapeSize. A val of 75 gives (25 / 50) * 4 + 1 = 3, and a val of 25
	 * gives 0.5 * 0.9 + 0.1 = 0.55. A val of 50 uses the lower formula and gives exactly 1.
	 */
	public void setSeekbarShapeSize(int val)
	{
		if(val > 50){
			scale =  (((float) val - 50f)/50f) * (MAX_ZOOM-1) + 1 ;
			generateCopyPath();
			Log.i("UpperView" , "in setSeekbarShapeSize" );

			invalidate();
		}
		else {

			scale =  (((float) val)/50f) * (1 - MIN_ZOOM) + MIN_ZOOM  ;
			generateCopyPath();
			Log.i("UpperView" , "in setSeekbarShapeSize  2" );

			invalidate();
		}
	}

	/**
	 * A type of 0 or less leaves path, copyPath and boundingPath null, which disables every path
	 * draw in onDraw, apply and save. A positive type also resets the transform.
	 */
	public void generatePath(int type)
	{
		path = null;
		copyPath = null;
		boundingPath = null;

		if (type > 0)
		{
			Log.i("path type", "path type===  " + type);

			if (pc == null)
				pc = new PathGenerator();
			path = pc.returnPath(type);
			angle = 0 ;
			centre_x = 250 ;
			centre_y = 250 ;
			// The 500-unit path spans half the mean side. For 1200x800, scale = (1000 / 500) * 0.5
			// = 1, dx = (1200 - 500) / 2 = 350 and dy = (800 - 500) / 2 = 150, which centres it.
			scale = (float) ((((width + height) / 2.0) / 500.0) * 0.5);
			dx = (float) (((width - (scale * 500.0))) / 2.0);
			dy = (float) (((height - (scale * 500.0))) / 2.0);
			copyPath = new Path();
			boundingPath = new Path();
		}
	}

	public void setStrokeWidth(float val)
	{
		// The width grows with image size, and the +0.1 keeps it above zero at val 0. For example,
		// val 10 on a 1200x800 image gives 2 * 1.25 + 0.1 = 2.6.
		strokeWidth = (val / 5f) * ((width + height) / 2f / 800f) + 0.1f;
		paint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setStrokeAlpha(int val)
	{
		// Seekbar 0..100 mapped to alpha 0..255, since 100 * 255 / 100 = 255.
		alpha = val * 255 / 100;
		paint.setAlpha(alpha);
		invalidate();
	}

	public void setPathColor(int Color)
	{

		color = Color;
		paint.setColor(color);
		// Paint.setColor also replaces the paint's alpha with the color's own, so the stored alpha
		// is applied again.
		paint.setAlpha(alpha);
		// While glow is off, the glow color follows the stroke color, so turning glow on later
		// starts with the same color.
		if (glowAmount == 0)
		{
			glowColor = Color;
			glowPaint.setColor(Color);
		}
		invalidate();
	}

	public void setColorOverlay(int Color)
	{
		colorOverlay = Color;
		colorOverlayPaint.setColor(colorOverlay);
		// Reapplied for the same reason as in setPathColor: setColor overwrote the alpha.
		colorOverlayPaint.setAlpha(colorOverlayAlpha);
		invalidate();
	}

	public void colorOverlayAlpha(int val)
	{
		// The 0..100 input maps to 0..255 with integer division; for example, 50 gives 12750 / 100
		// = 127.
		colorOverlayAlpha = val * 255 / 100;
		colorOverlayPaint.setAlpha(colorOverlayAlpha);
		invalidate();
	}

	public void setGlowColor(int Color)
	{
		glowColor = Color;
		glowPaint.setColor(Color);
		invalidate();
	}

	public void setGlowAmount(int val)
	{

		// Scales with the image like the stroke width. Val 10 on a 1200x800 image gives 2 * 1.25 *
		// 2 = 5, and the mask radius is then 5 * 1.5 + 1 = 8.5. Amounts under 0.5 snap to 0 so
		// that onDraw skips the glow.
		glowAmount = (val / 5f) * ((width + height) / 2f / 800f) * 2;

		if (glowAmount < 0.5f)
			glowAmount = 0;
		if (val == 0)
			glowAmount = 0;
		glowPaint.setStrokeWidth(glowAmount);
		glowPaint.setMaskFilter(new BlurMaskFilter(glowAmount * 1.5f + 1,
				BlurMaskFilter.Blur.OUTER));

		invalidate();
	}

	public void invertFillType()
	{
		// The flag only takes effect on the next generateCopyPath, which onDraw runs.
		invertFillType = !invertFillType;
		postInvalidate();

	}

	/**
	 * Needs path, copyPath, boundingPath and pc set by generatePath with a positive type. The
	 * order matters: it rotates in path units around the centre, then scales, then translates in
	 * image pixels, so dx and dy are not scaled.
	 */
	public void generateCopyPath()
	{
		pathMatrix.reset();
		pathMatrix.postRotate(angle , centre_x,centre_y);
		pathMatrix.postScale(scale, scale);
		pathMatrix.postTranslate(dx, dy);
		path.transform(pathMatrix, copyPath);
		pc.Bounding_Path.transform(pathMatrix, boundingPath);
		// The fill type chosen here decides which region pc.Bounding_paint covers when the
		// bounding path is drawn; invertFillType selects pc's inverse fill type.
		if (!invertFillType)
			boundingPath.setFillType(pc.pathFillType);
		else
			boundingPath.setFillType(pc.inversePathFillType);

	}

	/**
	 * For the numbered effect types, b becomes lower's bitmap and the upper bitmap becomes a copy
	 * of the original input.png held in reserve. Otherwise b, or a fresh decode of input.png when
	 * b is null, becomes the upper bitmap and lower gets a copy. b itself is stored, not copied.
	 * Previously held bitmaps are recycled first.
	 */
	public void setBitmap(Bitmap b, String type)
	{
		effectType = type;
		Log.i("set bitmap", "set bitmap");
		if (type.equals(effectType19) || type.equals(effectType23)
				|| type.equals(effectType28) || type.equals(effectType31))
		{
			if (bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
			if (lower.bitmap != null)
			{
				lower.bitmap.recycle();
				lower.bitmap = null;
			}
			b.setHasAlpha(true);
			lower.bitmap = b;
			lower.postInvalidate();

			// reserve is decoded only once and reused until the ordinary branch recycles it.
			if (reserve == null)
			{

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				options.inScaled = false;

				reserve = BitmapFactory.decodeFile(
						getContext().getCacheDir()+File.separator+"input.png",
						options);
				reserve.setHasAlpha(true);
			}

			bitmap = reserve.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.setHasAlpha(true);
			// copy is created only once, at the size of the first bitmap; later frames draw into
			// it at the origin.
			if (copy == null)
			{
				copy = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				copy.setHasAlpha(true);

				copyCanvas = new Canvas(copy);
			}
			// save is false, so the blurred result replaces bitmap. Reading from reserve keeps
			// repeated blurs from compounding.
			handleBlur(blurType, blurVal1, blurVal2, reserve, false);

			postInvalidate();
		} 
		else
		{
			if (reserve != null)
			{
				reserve.recycle();
				reserve = null;
			}
			if (bitmap != null)
			{
				bitmap.recycle();
				bitmap = null;
			}
			if (b != null)
			{
				bitmap = b;
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				options.inScaled = false;

				bitmap = BitmapFactory.decodeFile(
						getContext().getCacheDir()+File.separator+"input.png",
						options);
			}
			bitmap.setHasAlpha(true);

			if (lower.bitmap != null)
			{
				lower.bitmap.recycle();
				lower.bitmap = null;
			}
			lower.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			lower.postInvalidate();

			if (copy == null)
			{
				copy = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				copy.setHasAlpha(true);
				copyCanvas = new Canvas(copy);
			}
			// The blur reads lower's unblurred copy rather than bitmap, so changing settings never
			// stacks blurs.
			handleBlur(blurType, blurVal1, blurVal2, lower.bitmap, false);
			postInvalidate();
		}
	}

	/**
	 * Stores the settings first so later setBitmap, apply and save calls repeat them. When save is
	 * false the result replaces bitmap and the source is left unchanged. When save is true,
	 * Gaussian and Median write back into source. The type is matched by substring, and the
	 * first match in this order wins.
	 */
	public void handleBlur(String type, int val1, int val2, Bitmap source,
			boolean save)
	{

		blurType = type;
		blurVal1 = val1;
		blurVal2 = val2;

		if (type != null)
		{
			// With no source given, the numbered effect mode makes sure reserve, bitmap and copy
			// exist and then blurs reserve; any other mode blurs lower's bitmap.
			if ((source == null)
					&& (effectType.equals(effectType19)
							|| effectType.equals(effectType23)
							|| effectType.equals(effectType28) || effectType
								.equals(effectType31)))
			{
				if (reserve == null)
				{

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inMutable = true;
					options.inScaled = false;

					reserve = BitmapFactory.decodeFile(
							getContext().getCacheDir()+File.separator+"input.png",
							options);
					reserve.setHasAlpha(true);
				}

				if (bitmap == null)
				{
					bitmap = reserve.copy(Bitmap.Config.ARGB_8888, true);
					bitmap.setHasAlpha(true);
				}

				if (copy == null)
				{
					copy = Bitmap.createBitmap(bitmap.getWidth(),
							bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					copy.setHasAlpha(true);

					copyCanvas = new Canvas(copy);
				}
				source = reserve;
			} 
			else if (source == null)
			{
				source = lower.bitmap;
			}

			Log.i("val1 val2", "" + val1 + "       " + val2 + "   "
					+ source.getWidth() + "   " + source.getHeight());

			int width = source.getWidth();
			int height = source.getHeight();
			// Matching uses contains, so any type string holding one of these words selects that
			// branch. Strings matching none of them leave the images untouched.
			if (type.contains("Radial"))
			{
				// Buckets val2 (0..100) into repetition counts: up to 20 gives 0, up to 40 gives
				// 2, up to 60 gives 4, up to 80 gives 8, and above 80 gives 16. For example, 50
				// gives 4.
				int rep;
				if (val2 <= 20)
				{
					rep = 0;
				} else if (val2 <= 40)
				{
					rep = 2;
				} else if (val2 <= 60)
				{
					rep = 4;
				} else if (val2 <= 80)
				{
					rep = 8;
				} else
				{
					rep = 16;
				}
				// val1 is a percentage of a 45-degree maximum, so 60 gives 27 degrees.
				double maxAngle = (val1 / 100.0) * 45;
				FilterRepresentationBlurTypes filterRep = new FilterRepresentationBlurTypes(
						"radialBlur",
						"radialBlur", null,
						new SeekBarRepresentation("", 0, rep, 16),
						new SeekBarRepresentation("", -1, 1, -1),
						new SeekBarDoubleRepresentation("", 0, maxAngle, 45));
				// blur is re-initialised with the source size on every call, since preview and HD
				// sizes differ.
				blur.init(width, height, filterRep, getContext());
				try
				{
					if (!save)
					{

						if (bitmap != null)
						{
							bitmap.recycle();
							bitmap = null;
						}
						// The filter gets a copy so that source stays unblurred for the next call.
						bitmap = blur.applyFilter(source.copy(
								Bitmap.Config.ARGB_8888, true));
						postInvalidate();
					} else
					{
						blur.applyFilter(source);
					}
				} catch (Exception e)
				{
				}

			} else if (type.contains("Zoom"))
			{
				int rep;
				if (val2 <= 20)
				{
					rep = 0;
				} else if (val2 <= 40)
				{
					rep = 2;
				} else if (val2 <= 60)
				{
					rep = 4;
				} else if (val2 <= 80)
				{
					rep = 8;
				} else
				{
					rep = 16;
				}
				// Zoom passes val1 straight through as a strength on a 0..100 range.
				FilterRepresentationBlurTypes filterRep = new FilterRepresentationBlurTypes(
						"zoomBlur",
						"zoomBlur", null,
						new SeekBarRepresentation("", 0, rep, 16),
						new SeekBarDoubleRepresentation("", 0, val1, 100),
						new SeekBarRepresentation("", 1, 1, -1));
				blur.init(width, height, filterRep, getContext());
				try
				{
					if (!save)
					{

						if (bitmap != null)
						{
							bitmap.recycle();
							bitmap = null;
						}
						bitmap = blur.applyFilter(source.copy(
								Bitmap.Config.ARGB_8888, true));
						postInvalidate();
					} else
					{
						blur.applyFilter(source);
					}
				} catch (Exception e)
				{
				}

			} else if (type.contains("Linear"))
			{
				int rep;
				if (val2 <= 20)
				{
					rep = 0;
				} else if (val2 <= 40)
				{
					rep = 2;
				} else if (val2 <= 60)
				{
					rep = 4;
				} else if (val2 <= 80)
				{
					rep = 8;
				} else
				{
					rep = 16;
				}
				// Linear passes val1 as a float strength on a 0..100 range.
				FilterRepresentationBlurTypes filterRep = new FilterRepresentationBlurTypes(
						"linearBlur",
						"linearBlur", null,
						new SeekBarRepresentation("", 0, rep, 16),
						new SeekBarFloatRepresentation("", 0f, val1,
								100.0f),
						new SeekBarDoubleRepresentation("", 0, 0.0, 100));
				blur.init(width, height, filterRep, getContext());
				try
				{
					if (!save)
					{

						if (bitmap != null)
						{
							bitmap.recycle();
							bitmap = null;
						}
						bitmap = blur.applyFilter(source.copy(
								Bitmap.Config.ARGB_8888, true));
						postInvalidate();
					} else
					{
						blur.applyFilter(source);
					}
				} catch (Exception e)
				{

				}
			} else if (type.contains("Gaussian"))
			{
				// Kernel size grows with val1 (up to 150) and with half the image side over 500. A
				// 2000x1000 source at val1 50 gives val 75, RX = 2.0 * 75 = 150 and RY = 1.0 * 75
				// = 75.
				double val = val1 / 100.0 * 150;
				int mGaussianRX = (int) (source.getWidth() / 2 / 500.0 * val);
				int mGaussianRY = (int) (source.getHeight() / 2 / 500.0 * val);

				Mat mat = new Mat();
				Utils.bitmapToMat(source.copy(Bitmap.Config.ARGB_8888,
						true), mat);
				// When both sizes are 0 the blur is skipped, and mat stays an unblurred copy of
				// source.
				if (mGaussianRX != 0 || mGaussianRY != 0)
				{
					// blur at half size, then scale back up
					Imgproc.resize(mat, mat, new Size(source.getWidth()/2,source.getHeight()/2));
					// OpenCV's GaussianBlur needs odd kernel sizes, so 150 becomes 151 and a 0 on
					// one axis becomes 1. Sigma then follows the size: 3.5 * 151 / 15 is about
					// 35.2.
					if (mGaussianRX % 2 == 0)
						mGaussianRX++;
					float mSigmaX = 3.5f * (mGaussianRX / 15f);

					if (mGaussianRY % 2 == 0)
						mGaussianRY++;
					float mSigmaY = 3.5f * (mGaussianRY / 15f);
					Imgproc.GaussianBlur(mat, mat, new org.opencv.core.Size(
							mGaussianRX, mGaussianRY), mSigmaX, mSigmaY);
					// Resizing back to full size lets matToBitmap fill a bitmap of the source's
					// dimensions.
					Imgproc.resize(mat, mat, new Size(source.getWidth(),source.getHeight()));
				}

				if (!save)
				{
					// matToBitmap needs bitmap to have the same size as source.
					Utils.matToBitmap(mat, bitmap);
					mat.release();
					postInvalidate();
				} else
				{
					Utils.matToBitmap(mat, source);
					mat.release();
				}
			} else if (type.contains("Median"))
			{
				// val1 maps to 0..40, and ksize scales with the mean half side over 500. A
				// 2000x1000 source at val1 50 gives (1000 + 500) / 2 / 500 * 20 = 30, which
				// becomes odd as 31, as medianBlur requires.
				double val = val1 / 100.0 * 40;
				int ksize = (int) ((source.getWidth() / 2 + source.getHeight() / 2) / 2.0 / 500.0 * val);
				Mat mat = new Mat();
				Utils.bitmapToMat(source.copy(Bitmap.Config.ARGB_8888,
						true), mat);
				if (ksize != 0)
				{
					Imgproc.resize(mat, mat, new Size(source.getWidth()/2,source.getHeight()/2));
					if (ksize % 2 == 0)
						ksize++;
					Imgproc.medianBlur(mat, mat, ksize);
					Imgproc.resize(mat, mat, new Size(source.getWidth(),source.getHeight()));

				}
				if (!save)
				{
					Utils.matToBitmap(mat, bitmap);
					mat.release();
					postInvalidate();
				} else
				{
					Utils.matToBitmap(mat, source);
					mat.release();
				}

			}
		}
	}

	/**
	 * Composites in a fixed order: base bitmap, colour overlay over everything, the filled
	 * bounding path, glow and then stroke. Each later layer covers the earlier ones. The paths are
	 * rebuilt each frame so that gesture and setter changes show without extra calls.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (path != null)
			generateCopyPath();
		if (bitmap != null && copyCanvas != null)
			copyCanvas.drawBitmap(bitmap, 0, 0, null);
		if (colorOverlayAlpha > 0 && copyCanvas != null)
			copyCanvas.drawPaint(colorOverlayPaint);
		if (boundingPath != null && pc != null)
			copyCanvas.drawPath(boundingPath, pc.Bounding_paint);
		if (glowAmount > 0 &&  copyPath != null )
			copyCanvas.drawPath(copyPath, glowPaint);
		if (copyPath != null && paint != null)
			copyCanvas.drawPath(copyPath, paint);
		if (copy != null && m != null)
			canvas.drawBitmap(copy, m, null);
	}

	/**
	 * The parameter is the HD target image, and the field this.bitmap is the preview. The preview
	 * composite is first flattened onto lower's image and written to input.png; the HD composite
	 * is then written to input_hd.png, and that path is returned. A null parameter loads the
	 * calibrated HD image instead, and an HDException makes the method return null. The parameter
	 * bitmap is recycled before returning.
	 */
	public String apply(Bitmap bitmap)
	{
		if (path != null)
			generateCopyPath();

		// this.bitmap is used explicitly because the parameter shadows the field.
		Bitmap localCopy = Bitmap.createBitmap(this.bitmap.getWidth(),
				this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		localCopy.setHasAlpha(true);
		Canvas localCopyCanvas = new Canvas(localCopy);
		if (this.bitmap != null && localCopyCanvas != null)
			localCopyCanvas.drawBitmap(this.bitmap, 0, 0, null);
		if (colorOverlayAlpha > 0 && localCopyCanvas != null)
			localCopyCanvas.drawPaint(colorOverlayPaint);
		if (boundingPath != null && pc != null)
			localCopyCanvas.drawPath(boundingPath, pc.Bounding_paint);
		if (glowAmount > 0 && copyPath != null)
			localCopyCanvas.drawPath(copyPath, glowPaint);
		if (copyPath != null && paint != null)
			localCopyCanvas.drawPath(copyPath, paint);

		// The preview overlay is drawn over lower's image, so input.png receives exactly what the
		// screen shows.
		Bitmap temp = lower.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas previewCanvas = new Canvas(temp);
		previewCanvas.drawBitmap(localCopy, 0, 0, null);
		localCopy.recycle();
		Mat previewMat = new Mat();
		Utils.bitmapToMat(temp, previewMat);
		temp.recycle();
		// Android bitmaps are RGBA while OpenCV's imwrite expects BGR channel order.
		Imgproc.cvtColor(previewMat, previewMat, Imgproc.COLOR_RGBA2BGR);

		Highgui.imwrite(getContext().getCacheDir() + File.separator + "input.png", previewMat);
		previewMat.release();

		Bitmap upper;
		// With no HD bitmap given, bitmap and upper both start from the same calibrated HD image.
		if (bitmap == null)
		{
			try
			{
				Mat mat = BitmapUtils.getCalibratedHDMat(3, getContext());
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
				bitmap = Bitmap.createBitmap(mat.width(), mat.height(),
						Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(mat, bitmap);
				mat.release();
				upper = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			catch (HDException e)
			{
				e.printStackTrace();
				return null;
			}
		} 
		else
		{
			NetworkUtils.postToGoogleAnalytics("effects", "effect" + effectType,
					null, getContext());
			// Ordinary effects paint over a copy of the HD bitmap. The numbered effect types
			// instead paint over input_hd.png, decoded and scaled to the HD bitmap's size.
			if (!effectType.equals(effectType19) && !effectType.equals(effectType23)
					&& !effectType.equals(effectType28) && !effectType.equals(effectType31))
			{
				upper = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			else
			{
				// these effects draw the overlay over the HD input, scaled to the bitmap size
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the file size, and calculateInSampleSize then picks a
				// power-of-two reduction. On OutOfMemoryError the decode retries at double and
				// then quadruple reduction, and createScaledBitmap restores the exact target size.
				options.inJustDecodeBounds = true;
				String hd_adress = getContext().getCacheDir() + "/input_hd.png";
				BitmapFactory.decodeFile(hd_adress, options);
				int sampleSize = calculateInSampleSize(options, bitmap.getWidth(), bitmap.getHeight());
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				options.inScaled = false;
				options.inMutable = true;
				try
				{
					upper = BitmapFactory.decodeFile(hd_adress, options);
				}
				catch (OutOfMemoryError e)
				{
					try
					{
						options.inSampleSize = sampleSize * 2;
						upper = BitmapFactory.decodeFile(hd_adress, options);
						e.printStackTrace();
					}
					catch (OutOfMemoryError e1)
					{
						options.inSampleSize = sampleSize * 4;
						upper = BitmapFactory.decodeFile(hd_adress, options);
						e1.printStackTrace();
					}
				}
				upper = Bitmap.createScaledBitmap(upper, bitmap.getWidth(), bitmap.getHeight(), true);
			}
		}		

		// Converts preview pixels to HD pixels. An HD width of 4000 over a preview width of 1000
		// gives 4, so scale, dx, dy, stroke width and glow are all multiplied by 4. The rotation
		// centre stays in path units because rotation happens before scaling.
		float factor = (bitmap.getWidth() * 1f / width);

		Path colorPath = null;
		Path localBoundingPath = null;
		// generate path
		if(path != null)
		{
			colorPath = new Path();
			localBoundingPath = new Path();
			pathMatrix.reset();
			pathMatrix.postRotate(angle , centre_x,centre_y);
			pathMatrix.postScale(scale * factor, scale * factor);
			pathMatrix.postTranslate(dx * factor, dy * factor);

			path.transform(pathMatrix, colorPath);
			pc.Bounding_Path.transform(pathMatrix, localBoundingPath);
			if (!invertFillType)
				localBoundingPath.setFillType(pc.pathFillType);
			else
				localBoundingPath.setFillType(pc.inversePathFillType);

			if (pc != null)
				NetworkUtils.postToGoogleAnalytics(
						pc.returnCategoryName(pathType), "" + pathType, null,getContext());

		}

		bitmap.setHasAlpha(true);
		upper.setHasAlpha(true);

		// apply blur on hd image
		handleBlur(blurType, blurVal1, blurVal2, upper, true);

		// These post usage events only and do not change the image.
		if (blurType != null)
			NetworkUtils.postToGoogleAnalytics("Blur", blurType, null,getContext());
		if (colorOverlayAlpha > 0)
			NetworkUtils.postToGoogleAnalytics("ColorOverlay", "yes", null,getContext());
		else
			NetworkUtils.postToGoogleAnalytics("ColorOverlay", "no", null,getContext());
		if (glowAmount > 0  && colorPath !=null)
			NetworkUtils.postToGoogleAnalytics("Glow", "yes", null,getContext());
		else
			NetworkUtils.postToGoogleAnalytics("Glow", "no", null,getContext());

		if (blurType != null && path != null && pc != null)
			NetworkUtils.postToGoogleAnalytics(blurType,
					pc.returnCategoryName(pathType), "" + pathType,getContext());

		// Overlay and paths are drawn onto upper, which is then drawn over bitmap, so anything
		// left transparent in upper shows bitmap beneath.
		Canvas canvas = new Canvas(bitmap);
		Canvas canvas_Upper = new Canvas(upper);

		if (colorOverlayAlpha > 0)
			canvas_Upper.drawPaint(colorOverlayPaint);

		if (localBoundingPath != null && pc != null)
			canvas_Upper.drawPath(localBoundingPath, pc.Bounding_paint);
		if (glowAmount > 0 && colorPath != null && glowPaint != null)
		{
			// Copies are used so that the HD stroke and glow widths do not alter the preview
			// paints.
			Paint glowPaintTemp = new Paint(glowPaint);
			glowPaintTemp.setStrokeWidth(glowAmount * factor);
			glowPaintTemp.setMaskFilter(new BlurMaskFilter(glowAmount * 1.5f * factor + 1,
					BlurMaskFilter.Blur.OUTER));
			canvas_Upper.drawPath(colorPath, glowPaintTemp);
		}
		if (colorPath != null && paint != null)
		{
			Paint paintTemp = new Paint(paint);
			paintTemp.setStrokeWidth(strokeWidth * factor);
			canvas_Upper.drawPath(colorPath, paintTemp);
		}

		canvas.drawBitmap(upper, 0, 0, null);

		if (upper != null)
			upper.recycle();

		// The HD bitmap is recycled once it is converted, so the caller must not use it
		// afterwards.
		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);
		bitmap.recycle();
		String s = getContext().getCacheDir() + "/input_hd.png";
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
		Highgui.imwrite(s, mat);
		mat.release();

		return s;
	}

	/**
	 * Builds the same HD composite as apply, with the same null-bitmap and OutOfMemoryError
	 * handling. It does not touch input.png or input_hd.png; instead it writes a JPEG to external
	 * storage, adds it to the gallery and returns its path. The bitmap argument is recycled.
	 */
	public String save(Bitmap bitmap)
	{
		Bitmap upper;
		if (bitmap == null)
		{
			try
			{
				Mat mat = BitmapUtils.getCalibratedHDMat(3, getContext());
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
				bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(mat, bitmap);
				mat.release();
				upper = bitmap.copy(Bitmap.Config.ARGB_8888, true);

			}
			catch (HDException e)
			{
				e.printStackTrace();
				return null;
			} 
		} 
		else
		{
			NetworkUtils.postToGoogleAnalytics("effects", "effect" + effectType, null,getContext());
			if (!effectType.equals(effectType19) && !effectType.equals(effectType23)
					&& !effectType.equals(effectType28) && !effectType.equals(effectType31))
			{
				upper = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			else
			{
				// these effects draw the overlay over the HD input, scaled to the bitmap size
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				String hd_adress = getContext().getCacheDir() + "/input_hd.png";
				BitmapFactory.decodeFile(hd_adress, options);
				int sampleSize = calculateInSampleSize(options, bitmap.getWidth(), bitmap.getHeight());
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				options.inScaled = false;
				options.inMutable = true;
				try
				{
					upper = BitmapFactory.decodeFile(hd_adress, options);
				}
				catch (OutOfMemoryError e)
				{
					try
					{
						options.inSampleSize = sampleSize * 2;
						upper = BitmapFactory.decodeFile(hd_adress, options);
						e.printStackTrace();
					}
					catch (OutOfMemoryError e1)
					{
						options.inSampleSize = sampleSize * 4;
						upper = BitmapFactory.decodeFile(hd_adress, options);
						e1.printStackTrace();
					}
				}
				upper = Bitmap.createScaledBitmap(upper, bitmap.getWidth(), bitmap.getHeight(), true);
			}
		} 

		float factor = (bitmap.getWidth() * 1f / width);

		Path colorPath = null;
		Path localBoundingPath = null;
		// generate path
		if(path != null)
		{
			colorPath = new Path();
			localBoundingPath = new Path();
			pathMatrix.reset();
			pathMatrix.postRotate(angle, centre_x, centre_y);
			pathMatrix.postScale(scale * factor, scale * factor);
			pathMatrix.postTranslate(dx * factor, dy * factor);

			path.transform(pathMatrix, colorPath);
			pc.Bounding_Path.transform(pathMatrix, localBoundingPath);
			if (!invertFillType)
				localBoundingPath.setFillType(pc.pathFillType);
			else
				localBoundingPath.setFillType(pc.inversePathFillType);

			if (pc != null)
				NetworkUtils.postToGoogleAnalytics(
						pc.returnCategoryName(pathType), "" + pathType, null,getContext());

		}

		bitmap.setHasAlpha(true);
		upper.setHasAlpha(true);

		// apply blur on hd image
		handleBlur(blurType, blurVal1, blurVal2, upper, true);

		if (blurType != null)
			NetworkUtils.postToGoogleAnalytics("Blur", blurType, null,getContext());
		if (colorOverlayAlpha > 0)
			NetworkUtils.postToGoogleAnalytics("ColorOverlay", "yes", null,getContext());
		else
			NetworkUtils.postToGoogleAnalytics("ColorOverlay", "no", null,getContext());
		if (glowAmount > 0 && colorPath != null)
			NetworkUtils.postToGoogleAnalytics("Glow", "yes", null,getContext());
		else
			NetworkUtils.postToGoogleAnalytics("Glow", "no", null,getContext());

		if (blurType != null && path != null && pc != null)
			NetworkUtils.postToGoogleAnalytics(blurType,
					pc.returnCategoryName(pathType), "" + pathType,getContext());

		Canvas canvas = new Canvas(bitmap);
		Canvas canvas_Upper = new Canvas(upper);

		if (colorOverlayAlpha > 0)
			canvas_Upper.drawPaint(colorOverlayPaint);

		if (localBoundingPath != null && pc != null)
			canvas_Upper.drawPath(localBoundingPath, pc.Bounding_paint);
		if (glowAmount > 0 && colorPath != null && glowPaint != null)
		{
			Paint glowPaintTemp = new Paint(glowPaint);
			glowPaintTemp.setStrokeWidth(glowAmount * factor);
			glowPaintTemp.setMaskFilter(new BlurMaskFilter(glowAmount * 1.5f * factor + 1,
					BlurMaskFilter.Blur.OUTER));
			canvas_Upper.drawPath(colorPath, glowPaintTemp);

		}
		if (colorPath != null && paint != null)
		{
			Paint paintTemp = new Paint(paint);
			paintTemp.setStrokeWidth(strokeWidth * factor);
			canvas_Upper.drawPath(colorPath, paintTemp);
		}

		canvas.drawBitmap(upper, 0, 0, null);

		if (upper != null)
			upper.recycle();

		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);
		bitmap.recycle();
		File photoDir = new File(Environment.getExternalStorageDirectory(),
				"Overam");
		// Falls back in order: an Overam folder, then Pictures, then DCIM, and finally the
		// external storage root, whenever a folder neither exists nor can be created.
		if (!photoDir.exists() && !photoDir.mkdirs())
		{
			photoDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!photoDir.exists() && !photoDir.mkdirs())
			{
				photoDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				if (!photoDir.exists() && !photoDir.mkdirs())

					// last resort: save in the external storage root
					photoDir = new File(Environment.getExternalStorageDirectory().getPath());
			}
		}
		// The file name comes from local time to the second.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String s = photoDir.getPath() + File.separator + "Overam" + "_"
				+ timeStamp + ".jpg";

		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
		Highgui.imwrite(s, mat);
		mat.release();

		FileUtils.addImageToGallery(s, getContext());
		return s;
	}

	/**
	 * While zoom is true, dragging and two-finger rotation leave dx, dy and angle unchanged; pinch
	 * scaling still works.
	 */
	public void changeZoom()
	{
		zoom = !zoom;
	}

	/**
	 * Always returns true so that the view keeps receiving the rest of each gesture. A
	 * single-finger drag moves the shape by the pointer delta, and two fingers rotate it by the
	 * change in the line between them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(detector != null)
			detector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:

			if (!pointerDown)
			{
				// Records the starting point only when no two-finger gesture is active.
				prevX = event.getX();
				prevY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			pointerDown = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerDown = true;
			// The starting finger angle is taken here, so the first move adds only the change made
			// since both fingers touched.
			angle_prev = calculateAngle(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getPointerCount()==2)
			{
				//	angle
				angle_current = calculateAngle(event); 
				if(!zoom)
				{
					// Adds the change in finger angle; going from 30 to 40 degrees rotates the
					// shape by 10 more.
					angle = angle + angle_current - angle_prev   ;
				}
				angle_prev = angle_current ;

				invalidate();

			}

			// After a second finger has touched, dragging stays off until ACTION_UP. The next
			// ACTION_DOWN then re-seeds prevX and prevY so the shape does not jump.
			if (!pointerDown)
			{

				x = event.getX();
				y = event.getY();
				deltaX = (x - prevX);
				deltaY = (y - prevY);

				if (!zoom)
				{
					dx = dx + deltaX;
					dy = dy + deltaY;
				}

				prevX = x;
				prevY = y;
				invalidate();
			}
			break;
			default:
				break;

		}
		return true;
	}

	/**
	 * Needs two pointers. Returns the direction of the line from pointer 1 to pointer 0 in
	 * degrees, within -180..180, using atan2.
	 */
	float calculateAngle(MotionEvent evt)
	{
		double delta_x =(evt.getX(0) -  evt.getX(1));
		double delta_y =(evt.getY(0) -  evt.getY(1));
		double radians = (Math.atan2(delta_y,delta_x));
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Recycles lower's bitmap, the upper bitmap and copy, and releases the blur filter. initialize
	 * sets lower, pc and blur again, and setBitmap creates a new copy.
	 */
	public void release()
	{
		if (lower != null)
		{
			if (lower.bitmap != null)
			{
				lower.bitmap.recycle();
				lower.bitmap = null;
			}
			lower = null;
		}
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if (copy != null)
		{
			copy.recycle();
			copy = null;
		}
		if (blur != null)
		{
			blur.release();
			blur = null;
		}
		pc = null;
	}

	/**
	 * Multiplies scale by each event's factor and clamps it to MIN_ZOOM..MAX_ZOOM. For example,
	 * 4.8 * 1.1 = 5.28 becomes 5.0. The activity then receives the matching seekbar value, which
	 * is 100 in that case.
	 */
	private class ScaleListener extends
	ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			if(detector != null)
				scaleFactor = detector.getScaleFactor();
			scale *= scaleFactor;
			scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
			Log.i("upperView " , "scale == "+scale);
			invalidate();
			activity.updateShapeSeekbar(getSeekbarShapeSize());
			return true;
		}
	}

	/**
	 * Reads outWidth and outHeight from a bounds-only decode. It doubles the reduction while both
	 * halved sides still exceed the request, so the decode never falls below the requested size.
	 * For 4000x3000 with a request of 1000x750, the halves are 2000x1500: 2000 > 1000 and 1500 >
	 * 750 give 2, then 1000 > 1000 fails, so it returns 2 and decodes at 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

}
