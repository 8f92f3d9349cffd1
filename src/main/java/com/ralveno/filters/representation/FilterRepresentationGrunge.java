/*
 * ImageFilterGrunge reads the seekbars Amount, Seed and Fade from it, with defaults of 60, 7 and
 * 40.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterGrunge.
 */
public class FilterRepresentationGrunge extends FilterRepresentation {

	public FilterRepresentationGrunge(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
