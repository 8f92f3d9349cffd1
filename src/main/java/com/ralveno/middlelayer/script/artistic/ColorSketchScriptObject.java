/*
 * Gson reads a ColorSketch script into this. It builds a FilterRepresentationColorSketch named
 * "ColorSketch" from the seekbars, then stamps the shared script parameters on it. The size
 * arguments are ignored.
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterColorSketch;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationColorSketch;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterColorSketch: its seekbars.
 */
public class ColorSketchScriptObject extends ScriptObject implements Script {

	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationColorSketch representation = new FilterRepresentationColorSketch("ColorSketch", seekBarRepresentations(seekbars));
		// Sets requiredBitmapsSave, which defaults to 1, and outputIsMat on the new
		// representation.
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// Made with zero width and height, and with a null representation and context.
		return new ImageFilterColorSketch(0, 0, null, null);
	}
}
