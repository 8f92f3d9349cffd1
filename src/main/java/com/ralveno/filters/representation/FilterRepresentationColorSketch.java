/*
 * Adds nothing to FilterRepresentation. Its name and named seekbars are kept and looked up by the
 * parent class.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterColorSketch.
 */
public class FilterRepresentationColorSketch extends FilterRepresentation {

	public FilterRepresentationColorSketch(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
