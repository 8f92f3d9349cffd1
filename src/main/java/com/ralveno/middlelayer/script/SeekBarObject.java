package com.ralveno.middlelayer.script;

import com.ralveno.filters.representation.SeekBarRepresentation;

/**
 * A seekbar as a script file gives it: name, min, value and max.
 */
public class SeekBarObject {

	private String name;
	private int min;
	private int value;
	private int max;

	public SeekBarRepresentation getSeekBarRepresentation() {
		return new SeekBarRepresentation(name, min, value, max);
	}
}
