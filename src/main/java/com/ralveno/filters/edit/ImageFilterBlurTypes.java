/*
 * Applies one of three native blurs (zoom, radial or linear), chosen by the representation's type
 * string, to still images and to camera preview frames. It can also blend an unblurred copy back
 * through a mask. Each entry point (applyFilter for Bitmaps, applyFilterMat and save for Mats,
 * applyFilterLive for YUV frames) calls setParams first to read and scale the strengths. Still
 * images with more than five repetitions are blurred at half size and scaled back. Preview frames
 * are blurred at a half or a third of their size. The mask, the bitmaps and the live RGB Mat are
 * fields reused across calls and freed by releaseLive.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterImpl;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationBlurTypes;
import com.ralveno.overam.camera.CameraUpperView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageFilterBlurTypes extends ImageFilterImpl {

	private String TAG = "ImageFilterBlurTypes";
	private Mat mInput = new Mat();
	/**
	 * Blur holds the blurred output, Original the unblurred copy multiplied by the mask, and mask
	 * the ALPHA_8 mask image. All are created lazily.
	 */
	Bitmap Blur, Original, mask = null;
	private String mName;
	String type;
	int repetitions = 0;
	double minScale = 0, maxAngle = 0, angle = 0;
	float distance = 0;
	int direction = 0;

	public CameraUpperView cameraUpperView = null;

	/**
	 * Live frame buffer reused for every preview frame. applyFilter and save declare local Mats of
	 * the same name that shadow it.
	 */
	Mat RGB = null;

	/**
	 * Passed to every native blur. applyFilterLive sets it to 1 in modes 3 and 4 and to 0 in modes
	 * 1 and 2.
	 */
	public int gray = 0;
	public int mode = 1; // 1=oc
	// 2=hq
	// 3=bw-oc
	// 4=bw-hq

	private FilterRepresentationBlurTypes filterRep;
	private int mWidth;
	private int mHeight;
	Context context;
	Paint paint;

	public ImageFilterBlurTypes() {
	}

	public ImageFilterBlurTypes(int w, int h, FilterRepresentationBlurTypes f,
			Context c) {
		this.filterRep = f;
		this.mWidth = w;
		this.mHeight = h;
		this.context = c;
		paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	}

	/**
	 * Only the chosen type's strength is refreshed; the other two keep their earlier values. Any
	 * type other than zoomBlur or radialBlur, compared ignoring case, is treated as linear.
	 */
	void setParams() {
		type = filterRep.getType();
		repetitions = filterRep.getRepetitions().getValue();
		if (type.equalsIgnoreCase("zoomBlur")) {
			minScale = filterRep.getMinScale().getValue();
			// Example: a value of 40 becomes 40 * 0.5 / 100 = 0.2.
			minScale = (minScale * 0.5) / 100;
			direction = filterRep.getDirection().getValue();
		} else if (type.equalsIgnoreCase("radialBlur")) {
			direction = filterRep.getDirection().getValue();
			maxAngle = filterRep.getMaxAngle().getValue();
		} else {
			distance = filterRep.getDistance().getValue();
			// Scales the distance with the image size. For 1000x600 the factor is 800 / 500 = 1.6,
			// so 10 becomes 16.
			distance *= ((mWidth + mHeight) / 2f) / 500.0f;
			angle = filterRep.getAngle().getValue();
		}
	}

	@Override
	public Bitmap applyFilter(Bitmap source) throws HDException {
		setParams();
		// Zero or negative repetitions return source untouched.
		if (repetitions > 0) {
			Mat RGB = new Mat();
			Utils.bitmapToMat(source, RGB);
			// The native blurs get a three-channel RGB Mat on this path.
			Imgproc.cvtColor(RGB, RGB, Imgproc.COLOR_RGBA2RGB);
			Mat original = null;
			// The unblurred copy is kept for the mask blend after blurring.
			if (filterRep.getMask() != null) {
				original = new Mat();
				original = RGB.clone();

			}
			int original_width = RGB.width(), original_height = RGB.height();
			if (type.equalsIgnoreCase("zoomBlur")) {
				// Above five repetitions the blur runs at half size and is scaled back afterwards.
				// For example, 1920x1080 is blurred at 960x540.
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB,
							new Size(RGB.width() / 2, RGB.height() / 2));
					
				}
				// Still-image calls pass 1 as the mode argument; the live path passes 0.
				zoomBlurLive(RGB.getNativeObjAddr(), repetitions, minScale,
						direction, 1, gray);
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
				}
				
			} else if (type.equalsIgnoreCase("radialBlur")) {
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB,
							new Size(RGB.width() / 2, RGB.height() / 2));
					
				}
				radialBlurLive(RGB.getNativeObjAddr(), repetitions, maxAngle,
						direction, 1, gray);
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
				}
				
			} else {
				
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB,
							new Size(RGB.width() / 2, RGB.height() / 2));
					
				}
				else{
					// At full size the distance is doubled. setParams recomputes it on every call,
					// so the doubling does not build up across calls.
					distance*=2;
				}
				linearBlurLive(RGB.getNativeObjAddr(), repetitions, distance, angle,
						1, gray);
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
				}
			}
			Utils.matToBitmap(RGB, source);
			RGB.release();

			if (filterRep.getMask() != null) {
				// Original is mWidth x mHeight, so matToBitmap needs source to match the init
				// size.
				if (Original == null)
					Original = Bitmap.createBitmap(mWidth, mHeight,
							Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(original, Original);
				original.release();
				Canvas c = new Canvas(Original);
				Canvas c2 = new Canvas(source);
				if (mask == null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inMutable = true;
					options.inPreferredConfig = Bitmap.Config.ALPHA_8;
					// Decoded once and scaled to mWidth x mHeight; it is then kept for later calls
					// until releaseLive.
					mask = BitmapFactory.decodeFile(filterRep.getMask(),
							options);
					mask = Bitmap.createScaledBitmap(mask, mWidth, mHeight, true);
				}
				// The paint's MULTIPLY mode combines the mask with the unblurred copy, which is
				// then drawn over the blurred source.
				c.drawBitmap(mask, 0, 0, paint);
				c2.drawBitmap(Original, 0, 0, null);
				// Original is recycled after each call, so the next masked call allocates a new
				// one.
				Original.recycle();
				Original = null;
			}
			return source;
		} else {
			return source;
		}
	}

	/**
	 * Runs the same blur steps as applyFilter, in place on the caller's Mat, with no channel
	 * conversion and no mask blend.
	 */
	public void applyFilterMat(Mat RGB) {
		setParams();
		if (repetitions > 0) {			
			int original_width = RGB.width(), original_height = RGB.height();
			if (type.equalsIgnoreCase("zoomBlur")) {
				
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB,
							new Size(RGB.width() / 2, RGB.height() / 2));
					
				}
				
				zoomBlurLive(RGB.getNativeObjAddr(), repetitions, minScale,
						direction, 1, gray);
				
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
				}
				
				
			} else if (type.equalsIgnoreCase("radialBlur")) {
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB,
							new Size(RGB.width() / 2, RGB.height() / 2));
					
				}
				radialBlurLive(RGB.getNativeObjAddr(), repetitions, maxAngle,
						direction, 1, gray);
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
				}
				
			} else {
				
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB,
							new Size(RGB.width() / 2, RGB.height() / 2));
					
				}
				else{
					distance*=2;
				}
				
				linearBlurLive(RGB.getNativeObjAddr(), repetitions, distance, angle,
						1, gray);
				
				if (repetitions > 5){
					Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
				}
				
			}
			
		}
	}

	@Override
	public Object applyFilterLive(Object mYuv) throws HDException {
		setParams();
		// Allocated once and reused for every frame until releaseLive.
		if(RGB == null) RGB = new Mat();
		// Modes 1 and 3 convert NV21 to RGB, and modes 2 and 4 to one gray channel. Any other mode
		// leaves RGB holding the previous frame.
		if (mode == 1) {
			gray = 0;
			Imgproc.cvtColor((Mat) mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);
		} else if (mode == 2) {
			gray = 0;
			Imgproc.cvtColor((Mat) mYuv, RGB, Imgproc.COLOR_YUV2GRAY_420);
		} else if (mode == 3) {
			gray = 1;
			Imgproc.cvtColor((Mat) mYuv, RGB, Imgproc.COLOR_YUV2RGB_NV21);
		} else if (mode == 4) {
			gray = 1;
			Imgproc.cvtColor((Mat) mYuv, RGB, Imgproc.COLOR_YUV2GRAY_420);
		}

		// The flag passed to the view is true exactly when the blur below will run.
		if (cameraUpperView != null && repetitions > 0 && (minScale > 0 || maxAngle > 0 || distance > 0))
			cameraUpperView.setBitmap(RGB, true);
		else if(cameraUpperView != null)
			cameraUpperView.setBitmap(RGB, false);

		Object output = null;
		// A blurred frame is made only with nonzero repetitions and some strength. Otherwise output
		// stays null and null is returned.
		if (repetitions > 0 && (minScale > 0 || maxAngle > 0 || distance > 0)) {
			// For the blur, mode 2 switches to colour and mode 3 to gray, the reverse of the
			// preview conversion above. Modes 1 and 4 keep it as it is.
			if (mode == 2) {
				Imgproc.cvtColor((Mat) mYuv, RGB,
						Imgproc.COLOR_YUV2RGB_NV21);
			} else if (mode == 3) {
				Imgproc.cvtColor((Mat) mYuv, RGB,
						Imgproc.COLOR_YUV2GRAY_420);
			}
			
			Mat original = null;
			// This path never decodes a mask; it uses whichever one is already loaded.
			if (mask != null) {
				original = new Mat();
				original = RGB.clone();
			}
			
			// the preview is blurred at a reduced size
			int w = RGB.width() / 3, h = RGB.height() / 3;
			
			// Four or fewer repetitions blur at half size instead of a third. For 1280x720 that is
			// 640x360, otherwise 426x240.
			if (repetitions <= 4) {
				w = RGB.width() / 2;
				h = RGB.height() / 2;
			}
			long start = System.currentTimeMillis();
			
			if (type.equalsIgnoreCase("zoomBlur")) {
				Imgproc.resize(RGB, RGB,
						new Size(w,h));
				zoomBlurLive(RGB.getNativeObjAddr(), repetitions, minScale,
						direction, 0, gray);
			} else if (type.equalsIgnoreCase("radialBlur")) {
				Imgproc.resize(RGB, RGB,
						new Size(w,h));
				radialBlurLive(RGB.getNativeObjAddr(), repetitions, maxAngle,
						direction, 0, gray);
			} else {
				Imgproc.resize(RGB, RGB,
						new Size(w,h));
				if (repetitions <= 4) {
					// The distance follows the downscale. (d*2)/2 leaves it as it is at half size,
					// and (d*2)/3 gives two thirds at a third size, so 30 becomes 20.
					distance = (distance * 2) / 2;
				} else {
					distance = (distance * 2) / 3;
				}
				linearBlurLive(RGB.getNativeObjAddr(), repetitions, distance,
						angle, 0, gray);
			}
			// Blur times add up across frames, and the average is logged once, on the 150th frame.
			totalMillis += System.currentTimeMillis() - start;
			frameCount++;
			if (frameCount == 150) {
				Log.i("*****", "*****  rep time " + repetitions + "   " + totalMillis/150f);
			}
			if (Blur == null) {
				Blur = Bitmap.createBitmap(RGB.width(), RGB.height(),
						Bitmap.Config.ARGB_8888);
			}
			// Blur is rebuilt whenever the blurred size changes, for example when repetitions
			// cross 4.
			if (Blur.getWidth() != RGB.width()
					|| Blur.getHeight() != RGB.height()) {
				if(Blur != null)
					Blur.recycle();
				Blur = null;
				Blur = Bitmap.createBitmap(RGB.width(), RGB.height(),
						Bitmap.Config.ARGB_8888);
			}
			Utils.matToBitmap(RGB, Blur);
			
			if (mask != null) {
				if (Original == null)
					Original = Bitmap.createBitmap(mWidth, mHeight,
							Bitmap.Config.ARGB_8888);
				// matToBitmap needs the frame to be mWidth x mHeight to fit Original.
				Utils.matToBitmap(original, Original);
				original.release();
				Canvas c = new Canvas(Original);
				Canvas c2 = new Canvas(Blur);
				c.drawBitmap(mask, 0, 0, paint);
				// Original is at full size and Blur at the preview's, so it is drawn scaled down.
				c2.scale((float) Blur.getWidth() / mWidth, (float) Blur.getHeight() / mHeight);
				c2.drawBitmap(Original, 0, 0, null);
			}
			
			// The returned Mat is the reused RGB field, in three-channel RGB, so the next frame
			// overwrites it.
			if (filterRep.outputIsMat) {
				Utils.bitmapToMat(Blur, RGB);
				Imgproc.cvtColor(RGB, RGB, Imgproc.COLOR_RGBA2RGB);
				output = RGB;
			} else
				output = Blur;
		}
		return output;
	}

	int frameCount = 0;
	float totalMillis = 0;

	@Override
	public Mat save(Mat source) throws HDException {
		Log.i("blur save", "blur save");
		setParams();
		Mat current = source;
		if (repetitions > 0) {

			
				Mat RGB = new Mat();
				// The input is treated as BGR. source is released here, so callers must not use it
				// after save.
				Imgproc.cvtColor(source, RGB, Imgproc.COLOR_BGR2RGB);
				source.release();
				Mat original = null;
				if (filterRep.getMask() != null) {
					original = new Mat();
					original = RGB.clone();

				}
				int original_width = RGB.width(), original_height = RGB.height();
				if (type.equalsIgnoreCase("zoomBlur")) {
					if (repetitions > 5){
						Imgproc.resize(RGB, RGB,
								new Size(RGB.width() / 2, RGB.height() / 2));
						
					}
					zoomBlurLive(RGB.getNativeObjAddr(), repetitions, minScale,
							direction, 1, gray);
					if (repetitions > 5){
						Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
					}
					
				} else if (type.equalsIgnoreCase("radialBlur")) {
					if (repetitions > 5){
						Imgproc.resize(RGB, RGB,
								new Size(RGB.width() / 2, RGB.height() / 2));
						
					}
					radialBlurLive(RGB.getNativeObjAddr(), repetitions, maxAngle,
							direction, 1, gray);
					if (repetitions > 5){
						Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
					}
				} else {
					
					if (repetitions > 5){
						Imgproc.resize(RGB, RGB,
								new Size(RGB.width() / 2, RGB.height() / 2));
						
					}
					else{
						distance*=2;
					}
					linearBlurLive(RGB.getNativeObjAddr(), repetitions, distance, angle,
							1, gray);
					if (repetitions > 5){
						Imgproc.resize(RGB, RGB, new Size(original_width, original_height));
					}
				}

				// Blur is created at mWidth x mHeight, so the saved image must match the init
				// size.
				if(Blur == null)
					Blur = Bitmap.createBitmap(mWidth, mHeight,Bitmap.Config.ARGB_8888);
				
				Utils.matToBitmap(RGB, Blur);
				RGB.release();

				if (filterRep.getMask() != null) {
					if (Original == null)
						Original = Bitmap.createBitmap(mWidth, mHeight,
								Bitmap.Config.ARGB_8888);
					Utils.matToBitmap(original, Original);
					original.release();
					Canvas c = new Canvas(Original);
					Canvas c2 = new Canvas(Blur);
					if (mask == null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inMutable = true;
						options.inPreferredConfig = Bitmap.Config.ALPHA_8;
						mask = BitmapFactory.decodeFile(filterRep.getMask(),
								options);
						mask = Bitmap
								.createScaledBitmap(mask, mWidth, mHeight, true);
					}
					c.drawBitmap(mask, 0, 0, paint);
					c2.drawBitmap(Original, 0, 0, null);
					// Unlike applyFilter, save recycles the mask after use, so the next masked
					// call decodes it again.
					mask.recycle();
					mask =null;
					Original.recycle();
					Original = null;
				}
				RGB = new Mat();
				Utils.bitmapToMat(Blur, RGB);
				Blur.recycle();
				Blur = null;
				// The result goes back in BGR to match the input, and it is returned as a new Mat
				// instead of source.
				Imgproc.cvtColor(RGB, RGB, Imgproc.COLOR_RGBA2BGR);
				current = RGB;
			
		}
		
		return current;
	}

	/**
	 * native blur implementations working in place on the given Mat
	 * 
	 * @param imageAdressMat
	 */

	protected native void linearBlurLive(long imageAdressMat, int repetitions,
			float distance, double angle, int mode, int gray);

	protected native void radialBlurLive(long imageAdressMat, int repetitions,
			double maxAngle, int direction, int mode, int gray);

	protected native void zoomBlurLive(long imageAdressMat, int repetitions,
			double minScale, int direction, int mode, int gray);

	@Override
	public boolean init(int w, int h, FilterRepresentation f, Context c) {
		this.filterRep = (FilterRepresentationBlurTypes) f;
		this.mWidth = w;
		this.mHeight = h;
		this.context = c;
		paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		return true;
	}

	@Override
	public boolean initLive(int w, int h, FilterRepresentation f, Context c) {
		this.filterRep = (FilterRepresentationBlurTypes) f;
		this.mWidth = w;
		this.mHeight = h;
		this.context = c;
		paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		// setParams refreshes only the current type's strength and the other two stay zero, so the
		// live check reflects the current type alone.
		minScale = 0;
		maxAngle = 0;
		distance = 0;
		if (filterRep.getMask() != null) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			mask = BitmapFactory.decodeFile(filterRep.getMask(),
					options);
			// Width and height are swapped because the quarter-turn below leaves the mask at
			// mWidth x mHeight.
			mask = Bitmap.createScaledBitmap(mask,mHeight, mWidth,
					true);
			
			// A stored value of "back" rotates the mask by -90 degrees. Any other value, including
			// a missing one, mirrors it horizontally and then rotates it by 90.
			SharedPreferences pref = c.getSharedPreferences(
                    "ArtisticCameraPrefFile", 0);
            String position = pref.getString("Camera_Facing",
                    "");
            if (position.equalsIgnoreCase("back")) {
                Matrix matrix = new Matrix();
    			matrix.postRotate(-90);
    			mask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(),
    					matrix, true);
    			mask.setHasAlpha(true);
            } else {
                Matrix matrix = new Matrix();
    			matrix.postScale(-1f, 1f);
    			matrix.postRotate(90);
    			mask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(),
    					matrix, true);
    			mask.setHasAlpha(true);
            }
		}

		return true;
	}

	@Override
	public boolean release() {
		// Frees still and live state the same way. Context and paint are cleared too, and init or
		// initLive rebuilds them.
		releaseLive();
		return true;
	}

	@Override
	public boolean releaseLive() {
		if(mask !=null){
	        mask.recycle();
	        mask = null;
		}
		if(Original !=null){
			Original.recycle();
			Original = null;
		}
		if(Blur !=null){
			Blur.recycle();
			Blur = null;
		}
		if(RGB !=null){
			RGB.release();
			RGB = null;
		}

		context = null;
		paint = null;

		return super.releaseLive();
	}

}
