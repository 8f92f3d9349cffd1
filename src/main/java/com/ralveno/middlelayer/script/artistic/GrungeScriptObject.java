/*
 * Gson reads a Grunge script into this. Each call of getFilterRepresentation builds a new
 * FilterRepresentationGrunge named "Grunge" from the seekbars and the common parameters, so two
 * calls give separate representations.
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterGrunge;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationGrunge;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterGrunge: its seekbars.
 */
public class GrungeScriptObject extends ScriptObject implements Script {

	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		// Order is kept: the seekbar representations follow the order of the script's list.
		FilterRepresentationGrunge representation = new FilterRepresentationGrunge("Grunge", seekBarRepresentations(seekbars));
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// Zero size, with a null representation and context.
		return new ImageFilterGrunge(0, 0, null, null);
	}
}
