/*
 * Wraps a mask filter and the representation built from its script object, with live setup only
 * when requested. The Size seekbar is handled here: it becomes a scale Matrix set on the filter
 * and never reaches the representation. Every other seekbar name updates the first matching entry
 * in the representation's list.
 */
package com.ralveno.middlelayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterMask;
import com.ralveno.filters.representation.FilterRepresentationMask;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.middlelayer.script.edit.MaskScriptObject;

/**
 * Pairs a mask filter with the representation built from its script object. The seekbar "Size" scales the
 * mask about the picture's centre (100 is the whole picture); the others are the filter's own.
 */
public class MaskAdapter {

	private ImageFilterMask filter;
	private FilterRepresentationMask rep;

	public MaskAdapter(MaskScriptObject data, int width, int height, Context applicationContext, boolean isLive) {
		rep = (FilterRepresentationMask) data.getFilterRepresentation(applicationContext, width, height);
		filter = new ImageFilterMask(width, height, rep, applicationContext);
		if (isLive) {
			filter.initLive(width, height, rep, applicationContext);
		}
	}

	/**
	 * An HDException from the filter propagates to the caller.
	 */
	public Bitmap edit(Bitmap input) throws HDException {
		return filter.applyFilter(input);
	}

	public void setFilterParams(int width, int height, int seekbarVal, String seekBarName) {
		if (seekBarName.equalsIgnoreCase("Size")) {
			// Clamps to at least 1, so the scale runs from 0.01 upward. 100 gives 1.0 and 50 gives
			// 0.5.
			float scale = Math.max(1, seekbarVal) / 100f;
			Matrix transform = new Matrix();
			// Scales about the point (0.5, 0.5).
			transform.setScale(scale, scale, 0.5f, 0.5f);
			filter.setTransform(transform);
			// Returns early, so Size never changes a representation seekbar.
			return;
		}
		// Names match without regard to case, and only the first match is updated. An unknown name
		// changes nothing.
		for (SeekBarRepresentation seekbarRep : rep.getSeekbarRepList()) {
			if (seekbarRep.getmName().equalsIgnoreCase(seekBarName)) {
				seekbarRep.setValueFromSeekBar(seekbarVal);
				break;
			}
		}
	}

	public FilterRepresentationMask getRep() {
		return rep;
	}

	public ImageFilterMask getFilter() {
		return filter;
	}
}
