/*
 * Once Gson has read a Curves script into it, getFilterRepresentation gives a
 * FilterRepresentationCurves named "Curves". It holds one seekbar representation per script
 * seekbar, plus the common parameters.
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterCurves;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationCurves;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterCurves: its seekbars.
 */
public class CurvesScriptObject extends ScriptObject implements Script {

	/**
	 * Gson leaves this null when the script has no seekbars key, and seekBarRepresentations treats
	 * that as empty.
	 */
	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationCurves representation = new FilterRepresentationCurves("Curves", seekBarRepresentations(seekbars));
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// A bare filter: size 0 by 0, with no representation or context.
		return new ImageFilterCurves(0, 0, null, null);
	}
}
