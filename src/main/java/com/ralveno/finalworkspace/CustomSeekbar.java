package com.ralveno.finalworkspace;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A SeekBar that knows which parameter it sets (its name) and the value it holds for it.
 */
public class CustomSeekbar extends SeekBar {

	private String seekbarName;
	private int seekbarValue;

	public CustomSeekbar(Context context) {
		super(context);
	}

	public String getSeekbarName() {
		return seekbarName;
	}

	public void setSeekbarName(String seekbarName) {
		this.seekbarName = seekbarName;
	}

	public int getSeekbarValue() {
		return seekbarValue;
	}

	public void setSeekbarValue(int seekbarValue) {
		this.seekbarValue = seekbarValue;
	}
}
