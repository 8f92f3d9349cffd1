/*
 * Builds the Magic edit in its wrapper form: the same three seek bars plus a tile size and a clip
 * limit, all packed into a FilterRepresentationMagicWrapper. Callers set the seek bars and the two
 * numbers, then call getFilterRepresentation. It uses the same ImageFilterMagic blank object as
 * the plain Magic script.
 */
package com.ralveno.middlelayer.script.edit;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationMagicWrapper;
import com.ralveno.middlelayer.adapter.edit.ImageFilterMagic;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

public class MagicWrapperScriptObject extends ScriptObject implements Script {

	private SeekBarObject vibrance;

	private SeekBarObject clarity;

	private SeekBarObject saturation;

	/**
	 * Passed unchanged into the wrapper representation. It stays 0 if setTileSize is never called.
	 */
	private int tileSize;
	
	/**
	 * Passed unchanged next to tileSize. It stays 0.0f unless setClipLimit is called.
	 */
	private float clipLimit;

	public SeekBarObject getVibrance() {
		return vibrance;
	}

	public void setVibrance(SeekBarObject vibrance) {
		this.vibrance = vibrance;
	}

	public SeekBarObject getClarity() {
		return clarity;
	}

	public void setClarity(SeekBarObject clarity) {
		this.clarity = clarity;
	}

	public SeekBarObject getSaturation() {
		return saturation;
	}

	public void setSaturation(SeekBarObject saturation) {
		this.saturation = saturation;
	}

	@Override
	public FilterRepresentation getFilterRepresentation(Context context,
			int width, int height) {
		// The arguments run saturation, clarity, vibrance, then tileSize and clipLimit, matching
		// the plain Magic constructor's first three. All three seek bars must be set or the
		// dereference fails.
		FilterRepresentationMagicWrapper representation = new FilterRepresentationMagicWrapper("Magic",
				saturation.getSeekBarRepresentation(), clarity.getSeekBarRepresentation(),
				vibrance.getSeekBarRepresentation(), tileSize, clipLimit);
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		return new ImageFilterMagic();
	}

	public int getTileSize() {
		return tileSize;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	public float getClipLimit() {
		return clipLimit;
	}

	public void setClipLimit(float f) {
		this.clipLimit = f;
	}

}
