package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.representation.FilterRepresentation;

import org.opencv.core.Mat;

/**
 * A filter: applyFilter on a preview Bitmap, save on the full-size BGR Mat, and applyFilterLive on camera
 * frames after initLive.
 */
public interface ImageFilter {

	Bitmap applyFilter(Bitmap source) throws HDException;

	Mat save(Mat source) throws HDException;

	Object applyFilterLive(Object frame) throws HDException;

	boolean init(int width, int height, FilterRepresentation representation, Context context);

	boolean initLive(int width, int height, FilterRepresentation representation, Context context);

	boolean release();

	boolean releaseLive();
}
