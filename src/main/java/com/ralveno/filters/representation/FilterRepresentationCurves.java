/*
 * Stores no fields of its own. The parent class keeps the name and the seekbar list and answers
 * lookups.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterCurves.
 */
public class FilterRepresentationCurves extends FilterRepresentation {

	public FilterRepresentationCurves(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
