/*
 * ImageFilterDodge reads the seekbars Radius and Amount from it, with defaults of 15 and 70.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterDodge.
 */
public class FilterRepresentationDodge extends FilterRepresentation {

	public FilterRepresentationDodge(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
