/*
 * Gson fills this from a Slapdash script. SlapdashAdapter casts the result of
 * getFilterRepresentation to FilterRepresentationSlapdash, which holds the seekbars'
 * representations under the name "Slapdash".
 */
package com.ralveno.middlelayer.script.artistic;

import android.content.Context;

import com.ralveno.filters.ImageFilter;
import com.ralveno.filters.artistic.ImageFilterSlapdash;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationSlapdash;
import com.ralveno.middlelayer.script.Script;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.SeekBarObject;

import java.util.List;

/**
 * A script of ImageFilterSlapdash: its seekbars.
 */
public class SlapdashScriptObject extends ScriptObject implements Script {

	private List<SeekBarObject> seekbars;

	@Override
	public FilterRepresentation getFilterRepresentation(Context context, int width, int height) {
		FilterRepresentationSlapdash representation = new FilterRepresentationSlapdash("Slapdash", seekBarRepresentations(seekbars));
		// Copies requiredBitmapsSave, 1 by default, which SlapdashAdapter.drawLive later
		// publishes, and outputIsMat.
		super.setcommonParams(representation, context);
		return representation;
	}

	@Override
	public ImageFilter getImageFilterBlankObject() {
		// Zero-sized, with a null representation and context.
		return new ImageFilterSlapdash(0, 0, null, null);
	}
}
