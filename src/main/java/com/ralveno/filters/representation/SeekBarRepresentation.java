package com.ralveno.filters.representation;

/**
 * One named filter parameter with its range. A seekbar's progress (0 to 100) maps onto min..max.
 */
public class SeekBarRepresentation {

	public static final int SEEKBAR_MAX = 100;

	private String mName;
	private int min, value, max;

	public SeekBarRepresentation(String name, int min, int value, int max) {
		this.mName = name;
		this.min = min;
		this.value = value;
		this.max = max;
	}

	public String getmName() {
		return mName;
	}

	public int getValue() {
		return value;
	}

	public void setValueFromSeekBar(int progress) {
		value = min + Math.round((max - min) * (float) progress / SEEKBAR_MAX);
	}
}
