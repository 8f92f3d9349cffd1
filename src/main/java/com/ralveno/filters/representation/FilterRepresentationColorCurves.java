/*
 * Adds no state to FilterRepresentation. The name and the seekbar list go straight to the parent,
 * which looks seekbars up by name.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterColorCurves.
 */
public class FilterRepresentationColorCurves extends FilterRepresentation {

	public FilterRepresentationColorCurves(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
