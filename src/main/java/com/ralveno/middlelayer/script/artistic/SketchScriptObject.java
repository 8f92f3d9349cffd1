/*
 * A Sketch script filled by Gson. SketchAdapter casts its representation to
 * FilterRepresentationSketch and builds ImageFilterSketch on it at the real size; here width and
 * height are not used.
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterSketch;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationSketch;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterSketch: its seekbars.
 */
public class SketchScriptObject extends ScriptObject implements Script {

	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationSketch representation = new FilterRepresentationSketch("Sketch", seekBarRepresentations(seekbars));
		// The requiredBitmapsSave set here is what SketchAdapter.drawLive writes into
		// Master.maxBitmapsRequired before each live frame.
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// Built at 0 by 0 with no representation or context.
		return new ImageFilterSketch(0, 0, null, null);
	}
}
