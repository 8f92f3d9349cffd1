package com.ralveno.overam.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's preview surface. When it is ready it shows the preview on itself, hands the frames to the
 * camera screen (its PreviewCallback) and starts the preview; inPreview tells that frames are flowing.
 */
public class ArtisticCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public CameraActivity actvityObj;
	public Camera mCamera;
	public boolean inPreview = false;

	public ArtisticCameraPreview(Context context, Camera camera, CameraActivity activity) {
		super(context);
		this.mCamera = camera;
		this.actvityObj = activity;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(actvityObj);
		mCamera.startPreview();
		inPreview = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		inPreview = false;
	}
}
