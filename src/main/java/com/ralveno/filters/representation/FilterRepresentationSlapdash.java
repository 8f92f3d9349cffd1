/*
 * ImageFilterSlapdash reads Brush and Levels from it, with defaults of 7 and 6 when those seekbars
 * are missing.
 */
package com.ralveno.filters.representation;

import java.util.List;

/**
 * The seekbars of ImageFilterSlapdash.
 */
public class FilterRepresentationSlapdash extends FilterRepresentation {

	public FilterRepresentationSlapdash(String name, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
	}
}
