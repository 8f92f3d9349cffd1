/*
 * Stand-in for the camera device behind android.hardware.Camera (hardware, not rebuilt here). Robolectric's
 * ShadowCamera plays most of it; on top of that this one reports JPEG pictures and a zoom, keeps the last preview
 * frame it was given (NV21 at the preview size), and takes a picture from that frame, as a JPEG of the picture
 * size.
 * robolectric.properties registers it for every test and run.
 */
package com.ralveno.device;

import android.hardware.Camera;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

	public static final int MAX_ZOOM = 4;

	@RealObject
	private Camera camera;
	private byte[] lastFrame;

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (parameters.get("picture-format") == null) {
			parameters.set("picture-format", "jpeg");
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", MAX_ZOOM);
			parameters.set("zoom", 0);
			parameters.set("zoom-ratios", "100,125,150,175,200");
		}
		return parameters;
	}

	@Override
	public void invokePreviewCallback(byte[] frame) {
		lastFrame = frame;
		super.invokePreviewCallback(frame);
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		if (raw != null)
			raw.onPictureTaken(null, camera);
		if (jpeg != null)
			jpeg.onPictureTaken(picture(), camera);
	}

	// the last frame as a JPEG of the picture size, or no bytes before any frame
	private byte[] picture() {
		Camera.Size size = getParameters().getPreviewSize();
		if (lastFrame == null || lastFrame.length < size.width * size.height * 3 / 2)
			return new byte[0];
		Mat nv21 = new Mat(size.height * 3 / 2, size.width, CvType.CV_8UC1);
		nv21.put(0, 0, lastFrame);
		Mat bgr = new Mat();
		Imgproc.cvtColor(nv21, bgr, Imgproc.COLOR_YUV2BGR_NV21);
		Camera.Size pictureSize = getParameters().getPictureSize();
		Imgproc.resize(bgr, bgr, new Size(pictureSize.width, pictureSize.height));
		MatOfByte encoded = new MatOfByte();
		Imgcodecs.imencode(".jpg", bgr, encoded);
		nv21.release();
		bgr.release();
		return encoded.toArray();
	}
}
