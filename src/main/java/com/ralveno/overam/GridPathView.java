/*
 * Draws one outline from PathGenerator as a thin grey stroke, scaled and centred into a square
 * view. setType must be called before the view is drawn; until then onDraw draws nothing.
 */
package com.ralveno.overam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

public class GridPathView extends ImageView {

	int type;
	Path path;
	PathGenerator pg = new PathGenerator();
	Paint paint = new Paint();
	
	public GridPathView(Context context) {
		super(context);
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(1);
		paint.setColor(Color.argb(255, 110, 110, 110));
	}
	
	//this is centered around a parent of 500,500
	public void setType(int type,float width,int height){
		this.type=type;
	
		// The path is built only on the first setType call. Later calls update type but keep the
		// first path.
		if(path==null){
			path = pg.returnPath(type);
			Matrix m = new Matrix();
			// Maps the 500-unit design space onto width pixels. It then shifts by half the gap
			// between height and width so the shape sits centred in a height-by-height square; for
			// width 270 and height 342 the shift is 36.
			m.postScale(width/500.0f, width/500.0f);
			float translate=(height-width)/2.0f;
		 	m.postTranslate(translate, translate);
			path.transform(m);
		
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the path is drawn. super.onDraw is not called, so any image set on this ImageView
		// does not show.
		if (path != null) {
			canvas.drawPath(path, paint);
		} 
	}

	
	
}
