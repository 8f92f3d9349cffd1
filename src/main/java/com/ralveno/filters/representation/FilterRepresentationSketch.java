/*
 * Adds no state. The name and the seekbar list are handed to FilterRepresentation unchanged.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterSketch.
 */
public class FilterRepresentationSketch extends FilterRepresentation {

	public FilterRepresentationSketch(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
