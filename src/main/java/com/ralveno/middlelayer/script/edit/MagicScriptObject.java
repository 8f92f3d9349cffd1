/*
 * Holds the three seek-bar settings of the Magic edit and turns them into a
 * FilterRepresentationMagic. getFilterRepresentation reads all three SeekBarObjects, so each must
 * be set through its setter before it is called. getImageFilterBlankObject gives a new
 * ImageFilterMagic that carries the filter work.
 */
package com.ralveno.middlelayer.script.edit;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.edit.FilterRepresentationMagic;
import com.ralveno.middlelayer.adapter.edit.ImageFilterMagic;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

public class MagicScriptObject extends ScriptObject implements Script {

	private SeekBarObject vibrance;
	
	private SeekBarObject clarity;
	
	private SeekBarObject saturation;
	
	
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
		// The constructor takes saturation first, then clarity, then vibrance, which is not the
		// order of the fields above. Keep this order if arguments are added. setcommonParams then
		// fills the settings that all script objects share before the representation is returned.
		FilterRepresentationMagic representation = new FilterRepresentationMagic("Magic", saturation.getSeekBarRepresentation(),
				clarity.getSeekBarRepresentation(), vibrance.getSeekBarRepresentation());
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		return new ImageFilterMagic();
	}

}
