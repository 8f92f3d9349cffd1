/*
 * Gson fills this from a ColorCurves script. getFilterRepresentation wraps its seekbars in a
 * FilterRepresentationColorCurves named "ColorCurves" and copies the common script parameters onto
 * it. The width and height arguments are not used.
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterColorCurves;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationColorCurves;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterColorCurves: its seekbars.
 */
public class ColorCurvesScriptObject extends ScriptObject implements Script {

	/**
	 * Null when the script names no seekbars; the representation then gets an empty list.
	 */
	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationColorCurves representation = new FilterRepresentationColorCurves("ColorCurves", seekBarRepresentations(seekbars));
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// Zero size, no representation and no context: only a bare instance of the filter class.
		return new ImageFilterColorCurves(0, 0, null, null);
	}
}
