/*
 * A SeekBar laid out and drawn upright. Width and height are swapped in both measuring and sizing,
 * and the canvas is turned, so the superclass's horizontal track runs bottom to top. Touches set
 * the progress directly from the vertical position instead of going through SeekBar's own touch
 * handling.
 */
package com.ralveno.overam.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright, lowest at the bottom: the camera's exposure. When it is let go, prog holds its
 * progress and the camera screen applies it (CameraActivity.verticalSeekbarUP).
 */
public class VerticalSeekBar extends SeekBar {

	public int prog = 0;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing h and w in swapped order gives SeekBar a track as long as the view is tall.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measured with swapped specs, so its result is swapped back before it is
		// recorded.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Turning by -90 degrees would put the track above the view; shifting by -getHeight()
		// brings it back inside.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int height = Math.max(1, getHeight());
			// The top edge is max and the bottom is 0, with y clamped to the view. Example: with
			// max 100 and height 400, y = 100 gives 100 - 25 = 75.
			setProgress(getMax() - (int) (getMax() * Math.min(1f, Math.max(0f, event.getY() / height))));
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				prog = getProgress();
				((CameraActivity) getContext()).verticalSeekbarUP();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
