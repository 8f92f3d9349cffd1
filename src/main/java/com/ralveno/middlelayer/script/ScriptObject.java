package com.ralveno.middlelayer.script;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.SeekBarRepresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields every script file holds (JSON, read by JsonParser): where Master routes it (levelCode1: 2000 Fx,
 * 3000 Artistic, 4000 Mask; levelCode2 picks the filter), whether seekbar changes run it again
 * (onProgressExecute), and the common parameters handed to the filter's representation.
 */
public class ScriptObject {

	private int levelCode1;
	private int levelCode2;
	private int onProgressExecute;
	private int requiredBitmapsSave = 1;
	private boolean outputIsMat;

	public int getLevelCode1() {
		return levelCode1;
	}

	public int getLevelCode2() {
		return levelCode2;
	}

	public int getOnProgressExecute() {
		return onProgressExecute;
	}

	public void setcommonParams(FilterRepresentation representation, Context context) {
		representation.requiredBitmapsSave = requiredBitmapsSave;
		representation.outputIsMat = outputIsMat;
	}

	/** The representations of a script's seekbars; none when it names none. */
	protected static List<SeekBarRepresentation> seekBarRepresentations(List<SeekBarObject> seekbars) {
		List<SeekBarRepresentation> representations = new ArrayList<SeekBarRepresentation>();
		if (seekbars != null) {
			for (SeekBarObject seekbar : seekbars)
				representations.add(seekbar.getSeekBarRepresentation());
		}
		return representations;
	}
}
