package com.ralveno.filters.representation;

import java.util.List;

/**
 * A mask picture laid over the picture (ImageFilterMask): its file and its seekbars.
 */
public class FilterRepresentationMask extends FilterRepresentation {

	private String mask;

	public FilterRepresentationMask(String name, String mask, List<SeekBarRepresentation> seekbarRepList) {
		super(name, seekbarRepList);
		this.mask = mask;
	}

	public String getMask() {
		return mask;
	}
}
