/*
 * A Dodge script as read by Gson. getFilterRepresentation maps its seekbars into a
 * FilterRepresentationDodge named "Dodge" and applies the script's common parameters. The context
 * is passed on, but width and height are not used.
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterDodge;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationDodge;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterDodge: its seekbars.
 */
public class DodgeScriptObject extends ScriptObject implements Script {

	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationDodge representation = new FilterRepresentationDodge("Dodge", seekBarRepresentations(seekbars));
		// Copies requiredBitmapsSave (default 1) and outputIsMat from the script.
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// Zero size and null arguments.
		return new ImageFilterDodge(0, 0, null, null);
	}
}
