/*
 * Shows a crop rectangle over a photo drawn by a LowerView and lets the user resize or move it by
 * touch, then crops the full-resolution cached image to match. The rectangle is kept in pixels of
 * the preview bitmap passed to initialize. onTouchEvent changes left/top/right/bottom. onDraw
 * first calls setRatio to enforce the chosen aspect ratio, then paints a translucent mask, a
 * cleared window, a border and corner handles into an offscreen bitmap that matrix places on
 * screen. initialize must run before drawing and before setRotationFlip, which accumulates
 * transforms in rotateMatrix. Apply reloads input_hd.png, applies rotateMatrix, scales the
 * rectangle up to that image, saves the cropped region and writes a screen-sized copy to
 * input.png.
 */
package com.ralveno.finalworkspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.overam.LowerView;
import com.ralveno.utils.BitmapUtils;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class CropImageView extends ImageView{
	/**
	 * Movement since the previous move event, in preview pixels; kept in fields so setRatio can
	 * undo the last step of a drag.
	 */
	int deltaX =0;
	int deltaY = 0;
	/**
	 * Crop rectangle edges in preview bitmap pixels, not screen pixels; onTouchEvent keeps left <=
	 * right and top <= bottom by swapping.
	 */
	int left = 0;
	int right = 0;
	int top = 0;
	int bottom = 0;
	/**
	 * 1 left, 2 top, 3 right, 4 bottom edge, 5 whole-rectangle drag, 6 top-left, 7 top-right, 8
	 * bottom-right, 9 bottom-left corner.
	 */
	int rect_tag = 0; //returns value between 1 to 5 for border touch, 0 for none , 6 to 9 for corners
	/**
	 * Half-width of the hit band around an edge; init_parameters recomputes it as
	 * (width+height)/40.
	 */
	int tolerance = 25;
	/**
	 * Overlay image with the same size as the preview; localCanvas draws into it and onDraw paints
	 * it through matrix.
	 */
	Bitmap bitmap = null;
	Canvas localCanvas = null;
	/**
	 * Touch point in overlay coordinates, and the last point a move was applied from.
	 */
	int x = 0,y = 0,prevX = 0,prevY = 0;
	String tag = null;
	Paint paint = null,paintCanvas = null;
	
	LowerView lower;
	/**
	 * Corners are hit within radius*2; radiusB is half the handle size. For a 600x800 preview,
	 * radius = 35, radiusB = (int)(35*2*0.75/3) = 17, so handles are 34x34 and the corner hit
	 * distance is under 70.
	 */
	int radius = 1;int radiusB = 1;
	
	Bitmap gola = null;
	
	/**
	 * Screen size given to initialize; width and height hold the preview bitmap size.
	 */
	int screenWidth,screenHeight;
	float width,height;
	
	/**
	 * Required width/height of the crop box; 0 means free cropping, and setRatio then does
	 * nothing.
	 */
	double ratio = 0;
	/**
	 * Set by initialize; setRotationFlip is ignored until then.
	 */
	boolean initializeCalled = false;
	/**
	 * Set by any rotation or flip so that Apply runs rotateMatrix over the full-resolution image.
	 */
	boolean rotate = false;
	
	/**
	 * Screen offset of the overlay's top-left corner; matrix translates by it and onTouchEvent
	 * subtracts it from touches.
	 */
	int X_=0,Y_=0;
	/**
	 * Fractions of screen width; init_new uses TOP_MARGIN to push the overlay down.
	 */
	float BOTTOM_MARGIN = 0.15f;
	float TOP_MARGIN = 0.15f;
	
	/**
	 * Sum of rotation degrees; an odd multiple of 90 means the image's width and height are
	 * swapped.
	 */
	int angle = 0;
	/***rotation***/
	private final String MODE_ROTATELEFT = "RotateLeft";
	private final String MODE_ROTATERIGHT = "RotateRight";
	private final String MODE_FLIPX = "FlipVertical";
	private final String MODE_FLIPY = "FlipHorizontal";
	
	Paint paintCircle;
	/**
	 * matrix only translates the overlay and may be shared with lower.lower_mat; rotateMatrix
	 * collects every rotation and flip in order.
	 */
	Matrix matrix,rotateMatrix;
	
	public CropImageView(Context context) {
		super(context);
		setAlpha(1.0f);
		paintCanvas = new Paint();
		// CLEAR makes a drawRect erase the overlay pixels to fully transparent, so the photo below
		// shows through the crop window.
		paintCanvas.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		paintCircle = new Paint();
		paintCircle.setColor(Color.BLACK);
		paintCircle.setStyle(Paint.Style.FILL);
		paintCircle.setDither(true);
		paintCircle.setStrokeJoin(Paint.Join.ROUND);
        paintCircle.setStrokeCap(Paint.Cap.ROUND);
        paintCircle.setAntiAlias(true);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		
		// Without this, onDraw would not be called for this ImageView subclass.
		setWillNotDraw(false);
		matrix = new Matrix();
		rotateMatrix = new Matrix();
	}
	
	/**
	 * Replaces the overlay with a blank ARGB bitmap of temp's size; only temp's dimensions are
	 * used, not its pixels. width and height must be set before init_parameters, which sizes the
	 * rectangle from them.
	 */
	public void initialize(final Bitmap temp, int scrWidth, int scrHeight,boolean setLower_mat){
		// Cleared first so that onDraw, which checks localCanvas, draws nothing while the bitmap
		// is being replaced.
		localCanvas = null;
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}	
		bitmap = Bitmap.createBitmap(temp.getWidth(),temp.getHeight(),Bitmap.Config.ARGB_8888);
		bitmap.setHasAlpha(true);
		screenWidth = scrWidth;screenHeight = scrHeight;
		width = temp.getWidth();height = temp.getHeight();
		init_parameters();
		
		init_new(setLower_mat);
		
		localCanvas = new Canvas(bitmap);		
		postInvalidate();
		initializeCalled = true;
	}
	
	/**
	 * Centers the overlay horizontally, and vertically within the free height, then shifts it down
	 * by screenWidth*TOP_MARGIN. For example, a 1000-wide bitmap on a 1080-wide screen gets X_ =
	 * 40.
	 */
	public void init_new(boolean setLower_mat)
	{
		int wid = bitmap.getWidth(), ht = bitmap.getHeight();
		
		float density = getResources().getDisplayMetrics().density;
		int reqHeight = (int) (screenHeight - screenWidth*StaticVariables.TOP_MARGIN - screenWidth*StaticVariables.BOTTOM_MARGIN - 10*density);
		
		X_ = (screenWidth - wid)/2 ;
		Y_ = (int) ((reqHeight - ht)/2 + screenWidth*TOP_MARGIN );
		
		// A new Matrix object is made, so a LowerView holding the old one keeps the old offset
		// unless setLower_mat passes the new one on.
		matrix=null;
		matrix = new Matrix();
		matrix.postTranslate(X_, Y_);
		if(setLower_mat)
		if(lower!=null)
			lower.lower_mat = matrix;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		setLayoutParams(params);
	}
	
	/**
	 * Gives the LowerView the current matrix object so that photo and overlay are drawn at the
	 * same offset, and gives it the full screen size.
	 */
	public void setLowerView(LowerView v){
		lower = v;
		lower.setAlpha(1.0f);
		lower.lower_mat = matrix;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		lower.setLayoutParams(params);
	}
	
	/**
	 * Drops the LowerView and recycles both bitmaps; onDraw then skips drawing until resume or
	 * initialize recreates them.
	 */
	public boolean release(){
		lower = null;
		localCanvas = null;
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		if(gola!=null){
			gola.recycle();
			gola = null;
		}
		return true;
	}
	
	/**
	 * Maps a label to ratio as width divided by height, so "9:16" gives 0.5625; "insta" is treated
	 * like "1:1". Unknown labels leave everything unchanged. Known labels reset the rectangle
	 * through INIT. The result is null for every label.
	 */
	public int[] setModeButton(String mode){
		if(mode.equals("free")){
			ratio = 0.0;
			INIT();
		}else if(mode.equals("1:1") || mode.equals("insta")){
			ratio = 1.0;
			INIT();
		}else if(mode.equals("1:2")){
			ratio = 0.5;
			INIT();
		}else if(mode.equals("2:1")){
			ratio = 2.0;
			INIT();
		}else if(mode.equals("3:4")){
			ratio = 3.0/4.0;
			INIT();
		}else if(mode.equals("4:3")){
			ratio = 4.0/3.0;
			INIT();
		}else if(mode.equals("16:9")){
			ratio = 16.0/9.0;
			INIT();
		}else if(mode.equals("9:16")){
			ratio = 9.0/16.0;
			INIT();
		}
		return null;
	}
	
	public boolean INIT(){
		init_parameters();
		invalidate();
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		// Draws nothing until the bitmap, the handle image and the canvas all exist.
		if(bitmap!=null && gola!=null && localCanvas!=null){
			setRatio();//draw everything after that
			// Each frame starts from half-transparent white (alpha 127), then the crop window is
			// cleared, the border stroked and a handle centered on each corner by offsetting
			// radiusB.
			bitmap.eraseColor(Color.argb(127, 255, 255, 255));
			localCanvas.drawRect(left, top, right, bottom, paintCanvas);
			localCanvas.drawRect(left,top,right,bottom,paint);
			
			localCanvas.drawBitmap(gola, left-radiusB, top-radiusB, null);
			localCanvas.drawBitmap(gola, right-radiusB, top-radiusB, null);
			localCanvas.drawBitmap(gola, right-radiusB, bottom-radiusB, null);
			localCanvas.drawBitmap(gola, left-radiusB, bottom-radiusB, null);
			
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}
	
	/**
	 * Starts the box at (temp/3, temp/3), where temp is the shorter side. In free mode it is a
	 * square of side temp/2; taller ratios get width temp/4 and wider ones width temp/2, with
	 * height = width/ratio. For a 600x800 preview at 9:16: left = top = 200, right = 350, bottom =
	 * 200 + (int)(150/0.5625) = 466. At 16:9: right = 500, bottom = 368.
	 */
	public void init_parameters(){//will be initilaized using current bitmap width and height
		int temp = Math.min((int)width,(int)height);
		if(ratio==0){
			left = temp/3;top = temp/3;
			right = left + temp/2;
			bottom = top + temp/2;
		}else{
			left = temp/3;top = temp/3;
			if(ratio<1.0){//taller
				right = left + temp/4;
				bottom = top + (int)((right-left)/ratio);
			}else{//wider
				right = left + temp/2;
				bottom = top + (int)((right-left)/ratio);
			}
		}
		tolerance = (int) ((width + height)/40);
		radius = (int) ((width + height)/40);
		radiusB = (int)(radius*2.0*0.75/3.0);
		
		// The handle image is reloaded and rescaled to radiusB*2 square, because radiusB depends
		// on the preview size.
		if(gola!=null){
			gola.recycle();
			gola = null;
		}
		gola = BitmapFactory.decodeResource(getResources(),R.drawable.gola);
		gola = Bitmap.createScaledBitmap(gola, radiusB*2,radiusB*2 , true);
	}
	
	public String Apply() throws HDException{
		// A bounds-only decode fills outWidth and outHeight without loading pixels.
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		String hd_adress=getContext().getCacheDir()+"/input_hd.png";
		BitmapFactory.decodeFile(hd_adress, options);
		
		int inputWidth  = options.outWidth;
		int inputHeight = options.outHeight;

		int compareWidth  = inputWidth;
		int compareHeight = inputHeight;

		// Caps the pixel count while keeping the aspect ratio, by scaling both sides by the square
		// root of the area ratio. With a cap of 2000, a 4000x3000 image is scaled by
		// sqrt(4e6/12e6) ≈ 0.577, giving 2309x1732, which evening makes 2310x1732.
		if(	inputWidth*inputHeight > StaticVariables.MAX_UTILS_SAVE_SIZE*StaticVariables.MAX_UTILS_SAVE_SIZE){
			double downScaleMultiplier = (StaticVariables.MAX_UTILS_SAVE_SIZE*StaticVariables.MAX_UTILS_SAVE_SIZE)/((double)inputWidth*inputHeight * 1.0);
			downScaleMultiplier = Math.sqrt(downScaleMultiplier);

			compareWidth = (int) (inputWidth * downScaleMultiplier);
			compareHeight= (int) (inputHeight * downScaleMultiplier);
		}

		//make it even 
		if (compareWidth % 2 == 1) {
			compareWidth++;

		}
		if (compareHeight % 2 == 1) {
			compareHeight++;
		}

		// Decodes at a power-of-two reduction no smaller than the target; createScaledBitmap below
		// then sets the exact size, even after an out-of-memory retry at sample size x2 or x4.
		int sampleSize=calculateInSampleSize(options, compareWidth, compareHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize  = sampleSize;
		options.inScaled      = false;
		options.inMutable     = true;
		Bitmap upper;

		try{
			upper = BitmapFactory.decodeFile(hd_adress, options);
		} 
		catch(OutOfMemoryError e){
			try{
				options.inSampleSize = sampleSize*2;
				upper = BitmapFactory.decodeFile(hd_adress, options);
				e.printStackTrace();
			}catch (OutOfMemoryError e1){	
				options.inSampleSize = sampleSize*4;
				upper = BitmapFactory.decodeFile(hd_adress, options);
				e1.printStackTrace();
			}
		}
		

		upper = Bitmap.createScaledBitmap(upper, compareWidth, compareHeight, true);

		Mat input = new Mat();
		Utils.bitmapToMat(upper, input);
		upper.recycle();
		// bitmapToMat gives four-channel RGBA; this makes three-channel BGR, the order OpenCV's
		// writers use.
		Imgproc.cvtColor(input, input, Imgproc.COLOR_RGBA2BGR);
		// Frees the preview images; afterwards this view draws nothing until initialize or resume
		// rebuilds the overlay.
		if(lower!=null)//it shouldn't be null 
			lower.release();
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}

		// rotateMatrix is an Android Matrix, so it is applied through a Bitmap; createBitmap with
		// it produces the rotated or flipped size, and bitmapToMat fills input again from the
		// result.
		if(rotate){//to apply the rotation matrix on hd mat
			Bitmap bmp = Bitmap.createBitmap(input.width(), input.height(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(input, bmp);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotateMatrix, true);
			Utils.bitmapToMat(bmp, input);
			bmp.recycle();
		}

		if(input.empty()){
			HDException hde = new HDException();
			hde.setCode(1005);
			hde.setMessage("Restart the Application as one or more Cache Files are missing");
		}
		try{
			double width = input.width(), height = input.height();
			// Scales each edge by full size over preview size on its own axis; the locals width
			// and height shadow the preview fields, hence this.width. For example, a 600-wide
			// preview, a 2400-wide input and left = 200 give x_ = 800.
			int x_ = (int) (left*width/this.width), y_ = (int) (top*height/this.height);//this.width and this.height are the preview bitmap size
			int width_ = (int) ((right-left)*width/this.width), height_ = (int) ((bottom-top)*height/this.height);
			// Shrinks the region so that it ends at least one pixel inside the input.
			if((x_+width_)>=input.width())
				width_ = input.width()-1-x_;
			if((y_+height_)>=input.height())
				height_ = input.height()-1-y_;
			Log.i("crop apply" ,"***x_  y_  width_ height_  scrw  scrh  X_ Y_***   "+x_+" "+y_+" "+width_+" "+height_+"  "+screenWidth+"  "+screenHeight+"  "+X_+" "+Y_);
			Log.i("crop2 apply" ,"--- left top right bottom ---  "+left+" "+top+" "+right+" "+bottom);
			Log.i("crop3 apply" ,"/// width this.width height this.height ///  "+width+" "+this.width+" "+height+" "+this.height);
			// OpenCV's Rect takes x, y, width and height, not right and bottom.
			Rect roi = new Rect(x_,y_,width_,height_);
			Mat ROI = (input.submat(roi));
			BitmapUtils.saveHDMat(ROI, getContext());

			Log.i("input_hd.png","ROI  ==  "+ROI.width()+"    "+ROI.height());
			// Fits the crop into reqWidth x reqHeight while keeping its aspect ratio. For example,
			// an 800x1200 crop (ratio 1.5) with reqWidth 1000 gets height 1500; if reqHeight is
			// 1400, it becomes 1400x933, then 934 wide after evening.
			int reqWidth = (int) (screenWidth - screenWidth*StaticVariables.HORIZONTAL_MARGIN);
			
			float density = getResources().getDisplayMetrics().density;
			int reqHeight = (int) (screenHeight - screenWidth*StaticVariables.TOP_MARGIN - screenWidth*StaticVariables.BOTTOM_MARGIN - 10*density);
			
			double ratio = ROI.height()/(ROI.width()*1.0);
			
			Size s = new Size();
			
			s.width = reqWidth;
			s.height = (int) (reqWidth*ratio);
			
			if(s.height > reqHeight){
				s.height = reqHeight;
				s.width  = (int) (reqHeight/ratio);
			}
			
			if(s.width%2==1) 
			{
				s.width+=1;
			}
			if(s.height%2==1) 
			{	
				s.height +=1;
			}
			
			Mat hd = new Mat();
			Imgproc.resize(ROI, hd, s);
			input.release();
			Log.i("input.png","input.jpg chota bitmap ==  "+hd.width()+"    "+hd.height());
			// The screen-sized copy goes to input.png in the cache, next to the full-size one
			// written by saveHDMat.
			Highgui.imwrite(getContext().getCacheDir() + File.separator + "input.png",hd);
			hd.release();
			return "okay";
		}catch(Exception e){
			//save overall
			BitmapUtils.saveHDMat(input, getContext());
			
			// Any exception in the crop lands here: the whole uncropped image is saved and resized
			// by the same fitting rule, and "error" is returned in place of "okay".
			int reqWidth = (int) (screenWidth - screenWidth*StaticVariables.HORIZONTAL_MARGIN);
			
			float density = getResources().getDisplayMetrics().density;
			int reqHeight = (int) (screenHeight - screenWidth*StaticVariables.TOP_MARGIN - screenWidth*StaticVariables.BOTTOM_MARGIN - 10*density);
			
			double ratio = input.height()/(input.width()*1.0);
			
			Size s = new Size();
			
			s.width = reqWidth;
			s.height = (int) (reqWidth*ratio);
			
			if(s.height > reqHeight){
				s.height = reqHeight;
				s.width  = (int) (reqHeight/ratio);
			}
			
			if(s.width%2==1) 
			{
				s.width+=1;
			}
			if(s.height%2==1) 
			{	
				s.height +=1;
			}
			
			Mat hd = new Mat();
			Imgproc.resize(input, hd, s);
			input.release();
			
			Log.i("input.png in catch"," im ***CATCH*** input.jpg chota bitmap ==  "+hd.width()+"    "+hd.height());
			Highgui.imwrite(getContext().getCacheDir() + File.separator + "input.png",hd);
			hd.release();
			return "error";
		}
	}
	
	/**
	 * Converts the touch to overlay pixels. On a down event it chooses what to drag: corners
	 * first, within 2*radius, so a corner wins over edges; then the left, top, right and bottom
	 * edge bands; then the interior, at least tolerance inside the edges. A down that hits nothing
	 * sets rect_tag 0, and the following moves change nothing. The method returns true for every
	 * event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Valid only while matrix is a pure translation by X_ and Y_.
		x = (int)event.getX() - X_;
		y = (int)event.getY() - Y_;
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			//get corner first
			rect_tag = 0;
			if( Math.sqrt( (x-left)*(x-left) + (y-top)*(y-top) ) < radius*2.0 ){
				rect_tag = 6;prevX = x;prevY = y;
			}else if( Math.sqrt( (x-right)*(x-right) + (y-top)*(y-top) ) < radius*2.0 ){
				rect_tag = 7;prevX = x;prevY = y;
			}else if( Math.sqrt( (x-right)*(x-right) + (y-bottom)*(y-bottom) ) < radius*2.0 ){
				rect_tag = 8;prevX = x;prevY = y;
			}else if( Math.sqrt( (x-left)*(x-left) + (y-bottom)*(y-bottom) ) < radius*2.0 ){
				rect_tag = 9;prevX = x;prevY = y;
			}else if(x < (left+tolerance) && x > (left-tolerance) && y<(bottom+tolerance) && y> (top - tolerance)){
				rect_tag = 1;prevX = x;prevY = y;
			}
			else if(x < (right+tolerance) && x > (left-tolerance) && y<(top+tolerance) && y > (top - tolerance)){
				rect_tag = 2;prevX = x;prevY = y;
			}
			else if(x < (right+tolerance) && x > (right-tolerance) && y<(bottom+tolerance) && y> (top - tolerance)){
				rect_tag = 3;prevX = x;prevY = y;
			}
			else if(x < (right+tolerance) && x > (left-tolerance) && y<(bottom+tolerance) && y> (bottom - tolerance)){
				rect_tag = 4;prevX = x;prevY = y;
			}
			else if(x <= (right - tolerance) && x >= (left + tolerance) && y<= (bottom - tolerance) && y>= (top + tolerance)){
				rect_tag = 5;prevX = x;prevY = y;
			}
		}
		
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			// prevX and prevY are updated on each applied move, so each delta is an increment, not
			// the total drag.
			deltaX = x - prevX;
			deltaY = y - prevY;
			if(rect_tag==1){//not using abs since x+deltax will be giving left correctly with sign
				left = left + deltaX;
				// Left and top are clamped at 0, and right and bottom at width-1 and height-1, so
				// the box stays inside the preview bitmap.
				if(left<0)left = 0;
				prevX = x;prevY = y;
				if(left>right){//keep the edges ordered, else cropping will not be possible
					int temp = left; left = right; right = temp;//does swap
				}
				invalidate();
			}else if(rect_tag==2){
				top = top + deltaY;
				if(top<0)top = 0;
				prevX = x;prevY = y;
				if(top>bottom){
					int temp = top;top = bottom;bottom = temp;
				}
				invalidate();
			}else if(rect_tag==3){
				right = right + deltaX;
				if(right>=width)right = (int)width - 1;//actual limits
				prevX = x;prevY = y;
				if(left>right){
					int temp = left; left = right;right = temp;
				}
				invalidate();
			}else if(rect_tag==4){
				bottom = bottom + deltaY;
				if(bottom>=height)bottom = (int)height - 1;
				prevX = x;prevY = y;
				if(top>bottom){
					int temp = top;top = bottom;bottom = temp;
				}
				invalidate();
			}else if(rect_tag==5){//move the entire rectangle
				prevX = x;prevY = y;
				left = left + deltaX;
				top = top + deltaY;
				right = right + deltaX;
				bottom = bottom + deltaY;
				// Each axis is checked on its own: a move that would leave the image on one axis
				// is undone only on that axis, so the frame can still slide along the border.
				if(top<0 || bottom>=height){top = top - deltaY; bottom = bottom - deltaY;}//so that the whole frame doesn't go outside
				if(left<0 || right>=width){left = left - deltaX;right = right - deltaX;}
				invalidate();
			}else if(rect_tag==6){
				left = left + deltaX;
				if(left<0)left = 0;
				top = top + deltaY;
				if(top<0)top = 0;
				prevX = x;prevY = y;
				if(left>right){//keep the edges ordered, else cropping will not be possible
					int temp = left; left = right; right = temp;//does swap
				}
				if(top>bottom){
					int temp = top;top = bottom;bottom = temp;
				}
				invalidate();
			}else if(rect_tag==7){
				right = right + deltaX;
				if(right>=width)right = (int)width - 1;
				top = top + deltaY;
				if(top<0)top = 0;
				prevX = x;prevY = y;
				if(left>right){
					int temp = left; left = right;right = temp;
				}
				if(top>bottom){
					int temp = top;top = bottom;bottom = temp;
				}
				invalidate();
			}else if(rect_tag==8){
				right = right + deltaX;
				if(right>=width)right = (int)width - 1;
				bottom = bottom + deltaY;
				if(bottom >=height)bottom = (int)height - 1;
				prevX = x;prevY = y;
				if(left>right){
					int temp = left;left = right;right = temp;
				}
				if(top>bottom){
					int temp = top;top = bottom;bottom = temp;
				}
				invalidate();
			}else if(rect_tag==9){
				left = left + deltaX;
				if(left<0)left = 0;
				bottom = bottom + deltaY;
				if(bottom>=height)bottom = (int)height - 1;
				prevX = x;prevY = y;
				if(left>right){
					int temp = left ; left = right; right = temp;
				}
				if(top>bottom){
					int temp = top;top = bottom;bottom = temp;
				}
				invalidate();
			}
		}
			return true;
	}
	
	/**
	 * Called from onDraw before painting. Using the last drag type, it recomputes the edge
	 * opposite the dragged one from size = right-left+1 or bottom-top+1. If that edge would leave
	 * the image, it undoes the last delta on the dragged edge. For example, ratio 1 with a
	 * right-edge drag, left = 200, right = 399 and top = 200 gives bottom = 400. Whole-rectangle
	 * drags (tag 5) are not adjusted.
	 */
	void setRatio(){
		if(ratio==0)return;//in free crop mode
		//else change the top/left until ratio conditions are met
		if(rect_tag==1 || rect_tag==6){
			double width = right - left + 1;
			double height = width/ratio;//left is updated
			int temp = bottom - (int)height;
			if(temp<0)
				left = left - deltaX;//drag back
			else 
				top = temp;
		}else if(rect_tag==2){
			double height = bottom - top + 1;
			double width = height*ratio;//top is updated
			int temp = right - (int)width;
			if(temp<0)
				top = top - deltaY;//drag back
			else 
				left = temp;
		}else if(rect_tag==3 || rect_tag==8){
			double width = right - left + 1;//left is not being updated
			double height = width/ratio;
			int temp = top + (int)height;//bottom is being updated
			if(temp>=this.height)
				right = right - deltaX;
			else 
				bottom = temp;
		}else if(rect_tag==4){
			double height = bottom - top + 1;
			double width = height*ratio;//bottom is updated
			int temp = left + (int)width;
			if(temp>=this.width)
				bottom = bottom - deltaY;
			else 
				right = temp;
		}else if(rect_tag==7){
			double width = right - left + 1;
			double height = width/ratio;//right is updated
			int temp = bottom - (int)height;
			if(temp<0)
				right = right - deltaX;//dragback
			else 
				top = temp;
		}else if(rect_tag==9){
			double width = right - left + 1;
			double height = width/ratio;//left is updated
			int temp = top + (int)height;//bottom is being updated
			if(temp>=this.height)
				left = left - deltaX;
			else 
				bottom = temp;
		}
	}
	
	/**
	 * Recreates the blank overlay, the handle image and the matrix from the saved sizes and
	 * offsets. If the LowerView lost its bitmap, it is rebuilt from input_hd.png, fitted to the
	 * screen width and the free height. For example, 3000x4000 on a 1080-wide screen gives
	 * 1080x1440; with a maximum height of 1400, it gives 1050x1400.
	 */
	public void resume(){//recreates whatever was released while paused
		if(bitmap==null){
			bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
			bitmap.setHasAlpha(true);
			localCanvas = new Canvas(bitmap);
			Log.i("bitmap udd gayi" ,"bitmap udd gayi");
		}
		if(gola==null){
			gola = BitmapFactory.decodeResource(getResources(),R.drawable.gola);//To ensure on resume updatation
			gola = Bitmap.createScaledBitmap(gola, radiusB*2,radiusB*2, true);
			Log.i("gola udd gaya" ,"gola udd gaya");
		}
		
		if(matrix==null){
			matrix = new Matrix();
			matrix.postTranslate(X_, Y_);
			Log.i("matrix udd gayi" ,"matrix udd gayi");
		}
		
		if(lower.bitmap==null)
		{
			float density = getResources().getDisplayMetrics().density;
			int maxHeight = (int) (screenHeight - screenWidth*StaticVariables.TOP_MARGIN - screenWidth*StaticVariables.BOTTOM_MARGIN - 10*density);
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			String hd_adress=getContext().getCacheDir()+"/input_hd.png";
			BitmapFactory.decodeFile(hd_adress, options);
			
			int width  = options.outWidth;
			int height = options.outHeight;

			double ratio = (width*1.0)/height;
			
			int reqWidth = screenWidth;
			int reqHeight = (int) (reqWidth/ratio);
			
			if(reqHeight > maxHeight){
				reqHeight = maxHeight;
				reqWidth  = (int) (reqHeight * ratio);
			}
			
			if(reqWidth%2==1) 
			{
				reqWidth+=1;
			}
			if(reqHeight%2==1) 
			{	
				reqHeight +=1;
			}
			
			// The decode is approximate, at a power-of-two reduction; createScaledBitmap then sets
			// the exact size.
			int sampleSize=calculateInSampleSize(options, reqWidth, reqHeight);

			options.inJustDecodeBounds = false;
			options.inSampleSize  = sampleSize;
			options.inScaled      = false;

			Bitmap temp;

			try{
				temp = BitmapFactory.decodeFile(hd_adress, options);
			} 
			catch(OutOfMemoryError e){
				try{
					options.inSampleSize = sampleSize*2;
					temp = BitmapFactory.decodeFile(hd_adress, options);
					e.printStackTrace();
				}catch (OutOfMemoryError e1){	
					options.inSampleSize = sampleSize*4;
					temp = BitmapFactory.decodeFile(hd_adress, options);
					e1.printStackTrace();
				}
			}
			
			lower.bitmap = Bitmap.createScaledBitmap(temp, reqWidth, reqHeight, true);
			Log.i("lower.bitmap udd gayi" ,"lower.bitmap udd gayi");
		}
		invalidate();
		lower.invalidate();
	}
	
	/**
	 * Returns the largest power of two for which half the image, divided by it, stays above the
	 * target on both axes. Expects outWidth and outHeight from a bounds decode. For example,
	 * 4000x3000 with a 1000x750 target: 2000 > 1000 and 1500 > 750 give 2; 2000/2 is not above
	 * 1000, so the result is 2 and decoding gives 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if(height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			while(halfHeight/inSampleSize > reqHeight && halfWidth/inSampleSize > reqWidth)
				inSampleSize *= 2;
		}
		
		return inSampleSize;
	}
	
	/**
	 * Ignored before initialize. Each branch adds to rotateMatrix for Apply, rebuilds
	 * lower.bitmap, then calls initialize, which resizes the overlay to the new bitmap and resets
	 * the crop box. Rotations redraw from lower.mBitmap with the whole rotateMatrix plus a fitting
	 * scale; flips mirror the current lower.bitmap only.
	 */
	public void setRotationFlip(String mode){
		if(initializeCalled){
				if(mode.equalsIgnoreCase(MODE_ROTATELEFT)){
					rotate = true;
					rotateMatrix.postRotate(-90);
					angle = angle - 90;
					if(lower!=null && lower.mBitmap!=null){
						Matrix m = new Matrix(rotateMatrix);
						//here scaling will be correctly done within bounds
						float arr[] = {lower.mBitmap.getWidth(),lower.mBitmap.getHeight()};
						// After an odd number of quarter turns the rotated image is tall where the
						// source was wide, so the fitting uses swapped sizes: -90 gives 1 (swap),
						// 180 gives 2 (no swap).
						if((Math.abs(angle)/90)%2==1){
							float temp = arr[0];
							arr[0] = arr[1];
							arr[1] = temp;
						}
						setMmatrix(m,arr[0],arr[1]);
						lower.bitmap = Bitmap.createBitmap(lower.mBitmap,0,0, lower.mBitmap.getWidth(),lower.mBitmap.getHeight(), m, true);
					}
					initialize(lower.bitmap,screenWidth,screenHeight,true);
					lower.invalidate();
				}else if(mode.equalsIgnoreCase(MODE_ROTATERIGHT)){
					rotate = true;
					rotateMatrix.postRotate(90);
					angle = angle + 90;
					if(lower!=null && lower.mBitmap!=null){
						Matrix m = new Matrix(rotateMatrix);
						float arr[] = {lower.mBitmap.getWidth(),lower.mBitmap.getHeight()};
						if((Math.abs(angle)/90)%2==1){
							float temp = arr[0];
							arr[0] = arr[1];
							arr[1] = temp;
						}
						setMmatrix(m,arr[0],arr[1]);
						lower.bitmap = Bitmap.createBitmap(lower.mBitmap,0,0, lower.mBitmap.getWidth(),lower.mBitmap.getHeight(), m, true);
					}
					initialize(lower.bitmap,screenWidth,screenHeight,true);
					lower.invalidate();
				}else if(mode.equalsIgnoreCase(MODE_FLIPX)){
					rotate = true;
					rotateMatrix.postScale(1, -1);
					if(lower!=null && lower.mBitmap!=null){
						Matrix m = new Matrix();
						m.postScale(1, -1);
						lower.bitmap = Bitmap.createBitmap(lower.bitmap,0,0, lower.bitmap.getWidth(),lower.bitmap.getHeight(), m, true);
					}
					initialize(lower.bitmap,screenWidth,screenHeight,true);
					lower.invalidate();
					Log.i("flip x","flip x");
				}
				else if(mode.equalsIgnoreCase(MODE_FLIPY)){
					rotate = true;
					rotateMatrix.postScale(-1, 1);
					if(lower!=null && lower.mBitmap!=null){
						Matrix m = new Matrix();
						m.postScale(-1, 1);
						lower.bitmap = Bitmap.createBitmap(lower.bitmap,0,0, lower.bitmap.getWidth(),lower.bitmap.getHeight(), m, true);
					}
					initialize(lower.bitmap,screenWidth,screenHeight,true);
					
					lower.invalidate();
					Log.i("flip y","flip y");
				}
		}
	}
	
	public void setMmatrix(Matrix m,float width,float height)//scales the matrix so that width/height fit the available preview area
	{
		// Fits width x height into the free preview area while keeping its aspect ratio, then
		// appends the per-axis scale after the rotation already in m. For example, 3000x4000 with
		// maxWidth 1000 gives a height of 1333; with a maximum height of 1200, it becomes
		// 900x1200, a scale of 0.3 on both axes.
		float density = getResources().getDisplayMetrics().density;
		int maxHeight = (int) (screenHeight - screenWidth*StaticVariables.TOP_MARGIN - screenWidth*StaticVariables.BOTTOM_MARGIN - 10*density);
		int maxWidth = (int) (screenWidth - screenWidth*StaticVariables.HORIZONTAL_MARGIN);
		
		double ratio = (width*1.0)/height;// >1 if wider
		
		float reqWidth = maxWidth;
		float reqHeight = (int) (reqWidth/ratio);
		
		if(reqHeight > maxHeight){
			reqHeight = maxHeight;
			reqWidth  = (int) (reqHeight * ratio);
		}
		
		// The sizes hold whole numbers after the int casts, so the float remainder detects odd
		// values.
		if(reqWidth%2.0f==1.0f) 
		{
			reqWidth+=1;
		}
		if(reqHeight%2.0f==1.0f) 
		{	
			reqHeight +=1;
		}
		m.postScale(reqWidth/width, reqHeight/height);//scales individually for width and height
	}
}
