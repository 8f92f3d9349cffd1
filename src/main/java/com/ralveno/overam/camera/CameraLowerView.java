package com.ralveno.overam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/**
 * The blurred layer under the camera's CameraUpperView. Its bitmap is a smaller, sideways copy of the preview
 * frame, shared with the filter that fills it; it is drawn turned upright (and mirrored for the front camera)
 * over the whole surface, as CameraUpperView draws the sharp frame.
 */
public class CameraLowerView extends View {

	public Bitmap bitmap;
	private int surfaceWidth, surfaceHeight;
	private String facing = "back";
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public CameraLowerView(Context context) {
		super(context);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setMatrix4Blur(int previewWidth, int previewHeight, int surfaceWidth, int surfaceHeight, String facing,
			String blurType, int blurVal2) {
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
		this.facing = facing;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		float ratio = surfaceWidth / (float) bitmap.getHeight();
		matrix.reset();
		matrix.postScale(ratio, ratio);
		matrix.postRotate(90f);
		if ("back".equalsIgnoreCase(facing)) {
			matrix.postTranslate(surfaceWidth, 0);
		} else {
			matrix.postScale(1, -1);
			matrix.postTranslate(surfaceWidth, surfaceHeight);
		}
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	/** Lets go of the shared bitmap without recycling it. */
	public void release() {
		bitmap = null;
	}
}
