package com.ralveno.filters.representation;

import java.util.List;

/**
 * An Fx effect: the sub-filters that ImageFilterFx applies in order, each with its own seekbars.
 */
public class FilterRepresentationFx extends FilterRepresentation {

	private List<FilterRepresentation> filterReps;

	public FilterRepresentationFx(String name, List<FilterRepresentation> filterReps) {
		super(name, null);
		this.filterReps = filterReps;
	}

	public List<FilterRepresentation> getFilterReps() {
		return filterReps;
	}
}
