package com.ralveno.middlelayer.script;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.ImageFilterFx;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationFx;

import java.util.ArrayList;
import java.util.List;

/**
 * An Fx script (levelCode1 2000): the sub-filters that ImageFilterFx applies in order, each named by its
 * operation and with its seekbars.
 */
public class FxScriptObject extends ScriptObject implements Script {

	/** One sub-filter of the script. */
	public static class FxFilterObject {
		private String name;
		private List<SeekBarObject> seekbars;
	}

	private List<FxFilterObject> filters;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		List<FilterRepresentation> filterReps = new ArrayList<FilterRepresentation>();
		for (FxFilterObject filter : filters)
			filterReps.add(new FilterRepresentation(filter.name, seekBarRepresentations(filter.seekbars)));
		FilterRepresentationFx representation = new FilterRepresentationFx("Fx", filterReps);
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		return new ImageFilterFx();
	}
}
