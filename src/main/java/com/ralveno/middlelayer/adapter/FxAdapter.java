/*
 * Builds an Fx filter and its representation from one script object. It flattens the seekbars of
 * every contained sub-filter into one list, so a single seekbar name can reach any sub-filter.
 * Unlike the artistic adapters, edit and editLive let HDException through to the caller. Both
 * release methods null the representation, the list and the filter, so the adapter cannot be used
 * after either one.
 */
package com.ralveno.middlelayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterFx;
import com.ralveno.filters.representation.FilterRepresentation;
import com.ralveno.filters.representation.FilterRepresentationFx;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.middlelayer.Master;
import com.ralveno.middlelayer.script.FxScriptObject;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class FxAdapter {

	private ImageFilterFx filter;
	private FilterRepresentationFx rep;
	private List<SeekBarRepresentation> seekbarList;
	
	public FxAdapter(FxScriptObject data, int width, int height, Context applicationContext, boolean isLive) {
		rep = (FilterRepresentationFx) data.getFilterRepresentation(applicationContext, width, height);
        seekbarList = new ArrayList<SeekBarRepresentation>();

        // collect the seekbars of all contained filters
        for (FilterRepresentation filterRep : rep.getFilterReps()) {
            if (filterRep.getSeekbarRepList() != null) {
                seekbarList.addAll(filterRep.getSeekbarRepList());
            }
        }
        // The live path uses the no-argument constructor followed by initLive, instead of the
        // sized constructor.
        if (isLive) {
            filter = new ImageFilterFx();
            filter.initLive(width, height, rep, applicationContext);
        } else {
            filter = new ImageFilterFx(width, height, rep, applicationContext);
        }
	}

    public Bitmap edit(Bitmap input) throws HDException {
        return filter.applyFilter(input);
	}

    /**
     * Before filtering, this representation's requiredBitmapsSave is written into the shared
     * static Master.maxBitmapsRequired.
     */
    public Bitmap editLive(Mat inputMat) throws HDException {
        Bitmap retVal = null;
        Master.maxBitmapsRequired = rep.requiredBitmapsSave;
        retVal = (Bitmap) filter.applyFilterLive(inputMat);

        return retVal;
    }

	/**
	 * There is no null check on the list, so call this only before release or releaseLive.
	 * Matching ignores case and updates just the first match.
	 */
	public void setSeekbarParams(int val, String seekBarName) {
		for (SeekBarRepresentation seekbarRep : seekbarList) {
			if (seekbarRep.getmName().equalsIgnoreCase(seekBarName)) {
				seekbarRep.setValueFromSeekBar(val);
				break;
			}
		}
	}

	public FilterRepresentationFx getRep() {
		return rep;
	}

	public void setRep(FilterRepresentationFx rep) {
		this.rep = rep;
	}

	public ImageFilterFx getFilter() {
		return filter;
	}

	public void setFilter(ImageFilterFx filter) {
		this.filter = filter;
	}

	/**
	 * After this call the filter is null, so any further edit fails; a new adapter must be built.
	 */
	public boolean releaseLive() {
		rep = null;
        seekbarList = null;
        filter.releaseLive();
        filter = null;
		return true;
	}

    public boolean release() {
        rep = null;
        seekbarList = null;
        filter.release();
        filter = null;
        return true;
    }
}
