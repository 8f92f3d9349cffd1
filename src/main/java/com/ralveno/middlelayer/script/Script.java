package com.ralveno.middlelayer.script;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.representation.FilterRepresentation;

/**
 * A filter script read from files/scripts: it builds its filter's representation and a blank filter.
 */
public interface Script {

	FilterRepresentation getFilterRepresentation(Context context, int width, int height);

	ImageFilter getImageFilterBlankObject();
}
