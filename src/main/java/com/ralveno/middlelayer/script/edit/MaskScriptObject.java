/*
 * Gson reads a mask script into this. getFilterRepresentation turns the mask name into an absolute
 * path under the app's files folder and builds a FilterRepresentationMask named "Mask" with the
 * seekbars and the common script parameters.
 */
package com.ralveno.middlelayer.script.edit;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.ImageFilterMask;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationMask;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.io.File;
import java.util.List;

/**
 * A mask script (levelCode1 4000): the mask picture, relative to the files folder, and its seekbars.
 */
public class MaskScriptObject extends ScriptObject implements Script {

	/**
	 * A name relative to the files folder, such as "masks/a.png".
	 */
	private String mask;
	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		// For a mask of "masks/a.png", the path is the files folder, then the platform separator,
		// then "masks/a.png".
		FilterRepresentationMask representation = new FilterRepresentationMask("Mask", context.getFilesDir() + File.separator + mask,
				seekBarRepresentations(seekbars));
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		return new ImageFilterMask(0, 0, null, null);
	}
}
