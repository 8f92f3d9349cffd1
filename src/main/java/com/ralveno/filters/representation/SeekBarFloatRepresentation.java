package com.ralveno.filters.representation;

/**
 * A filter parameter with a float value (a distance), in min..max.
 */
public class SeekBarFloatRepresentation {

	private String mName;
	private float min, value, max;

	public SeekBarFloatRepresentation(String name, float min, float value, float max) {
		this.mName = name;
		this.min = min;
		this.value = value;
		this.max = max;
	}

	public float getValue() {
		return value;
	}
}
