package com.ralveno.filters.representation;

/**
 * A filter parameter with a fractional value (an angle, a scale), in min..max.
 */
public class SeekBarDoubleRepresentation {

	private String mName;
	private double min, value, max;

	public SeekBarDoubleRepresentation(String name, double min, double value, double max) {
		this.mName = name;
		this.min = min;
		this.value = value;
		this.max = max;
	}

	public double getValue() {
		return value;
	}
}
