package com.ralveno.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The full-size picture of the editor: cache/input_hd.png (BGR, written with Highgui), and saving pictures.
 */
public class BitmapUtils {

	public static final int FILE_MISSING = 1005;

	/**
	 * input_hd.png, scaled down when requiredBitmaps copies of it (4 bytes a pixel) would take more than a
	 * quarter of the memory the app may use.
	 */
	public static Mat getCalibratedHDMat(int requiredBitmaps, Context context) throws HDException {
		String path = context.getCacheDir() + File.separator + StaticVariables.INPUT_HD_NAME;
		Mat hd = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_COLOR);
		if (hd.empty()) {
			HDException e = new HDException();
			e.setCode(FILE_MISSING);
			e.setMessage(path + " is missing");
			throw e;
		}
		double budget = Runtime.getRuntime().maxMemory() / 4.0;
		double needed = (double) hd.rows() * hd.cols() * 4 * Math.max(1, requiredBitmaps);
		if (needed > budget) {
			double scale = Math.sqrt(budget / needed);
			Imgproc.resize(hd, hd, new Size(Math.max(1, (int) (hd.cols() * scale)), Math.max(1, (int) (hd.rows() * scale))));
		}
		return hd;
	}

	public static boolean saveHDMat(Mat mat, Context context) {
		return Highgui.imwrite(context.getCacheDir() + File.separator + StaticVariables.INPUT_HD_NAME, mat);
	}

	/** Writes a full-size result to cache/result_hd.png. */
	public static boolean saveResultHDMat(Mat mat, Context context) {
		return Highgui.imwrite(context.getCacheDir() + File.separator + StaticVariables.RESULT_HD_NAME, mat);
	}

	/** Writes the bitmap to path, as JPEG (quality 100) or PNG. */
	public static boolean SaveBitmap(Bitmap bitmap, String path, Context context, boolean jpeg) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
