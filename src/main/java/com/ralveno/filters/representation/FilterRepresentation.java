package com.ralveno.filters.representation;

import java.util.List;

/**
 * The parameters of one filter: its name, its seekbars, and the common parameters a script sets
 * (ScriptObject.setcommonParams).
 */
public class FilterRepresentation {

	/** How many full-size pictures the filter holds at once when it renders the HD picture. */
	public int requiredBitmapsSave = 1;
	/** A live filter hands back its Mat instead of a Bitmap. */
	public boolean outputIsMat = false;

	private String name;
	private List<SeekBarRepresentation> seekbarRepList;

	public FilterRepresentation(String name, List<SeekBarRepresentation> seekbarRepList) {
		this.name = name;
		this.seekbarRepList = seekbarRepList;
	}

	public String getName() {
		return name;
	}

	public List<SeekBarRepresentation> getSeekbarRepList() {
		return seekbarRepList;
	}

	/** The value of the seekbar of that name (case ignored), or defaultValue when there is none. */
	public int getSeekbarValue(String seekbarName, int defaultValue) {
		if (seekbarRepList != null) {
			for (SeekBarRepresentation seekbar : seekbarRepList) {
				if (seekbar.getmName().equalsIgnoreCase(seekbarName))
					return seekbar.getValue();
			}
		}
		return defaultValue;
	}
}
