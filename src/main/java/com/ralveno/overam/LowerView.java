/*
 * Draws a bitmap through lower_mat, owns that bitmap, and recycles it when it is replaced or
 * released.
 */
package com.ralveno.overam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class LowerView extends ImageView {
	public Bitmap mBitmap;
	
	public Matrix lower_mat=new Matrix();
	public Bitmap bitmap;
	
	public LowerView(Context context) {
		super(context);
		// Turns drawing on so that the overridden onDraw runs.
		this.setWillNotDraw(false);
	}
	
	public void setBitmap(Bitmap b){
		// Recycles the bitmap it held before taking the new one, so callers must not reuse the old
		// bitmap afterwards.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
		bitmap=b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null&&lower_mat!=null){
			canvas.drawBitmap(bitmap, lower_mat, null);
		}
	}
	
	public void release(){
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap=null;
		}
		// With the matrix set to null, onDraw stops drawing even if a bitmap is set again.
		lower_mat=null;
	}
}
