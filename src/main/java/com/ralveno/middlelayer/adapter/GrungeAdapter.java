/*
 * Wraps one grunge filter for the editor and the live camera. The constructor turns the script
 * object into a grunge representation for the given size, hands that same object to a new filter,
 * and calls initLive as well when isLive is set. setSeekbarParams writes slider progress into that
 * representation.
 */
package com.ralveno.middlelayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.artistic.ImageFilterGrunge;
import com.ralveno.filters.representation.FilterRepresentationGrunge;
import com.ralveno.filters.representation.SeekBarRepresentation;
import com.ralveno.middlelayer.Master;
import com.ralveno.middlelayer.script.artistic.GrungeScriptObject;

import java.util.List;

import org.opencv.core.Mat;

/**
 * Pairs a grunge filter with the representation built from its script object.
 */
public class GrungeAdapter {

	private ImageFilterGrunge filter;
	private FilterRepresentationGrunge rep;
	
	public GrungeAdapter(GrungeScriptObject data, int quality, 
			int width, int height, Context applicationContext, boolean isLive) {
		this.rep = (FilterRepresentationGrunge) data.getFilterRepresentation(applicationContext, width, height);
		this.filter = new ImageFilterGrunge(width, height, rep, applicationContext);
        // Only live use gets initLive, so drawLive relies on this flag having been set at
        // construction.
        if(isLive) {
            filter.initLive(width, height, rep, applicationContext);
        }
	}
	
	public Bitmap draw(Bitmap bitmap) {
        try {
            bitmap = filter.applyFilter(bitmap);
        } catch (HDException e) {
            e.printStackTrace();
        }
		return bitmap;
	}

    public Bitmap drawLive(Mat input) {
        Bitmap retVal = null;
        try {
            // Publishes how many full-size pictures this filter holds at once, before each live
            // frame runs.
            Master.maxBitmapsRequired = rep.requiredBitmapsSave;
            retVal = (Bitmap) filter.applyFilterLive(input);
        } catch (HDException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public boolean releaseLive() {
        filter.releaseLive();
        return true;
    }

    public boolean release() {
        filter.release();
        return true;
    }
	
	public void setSeekbarParams(int val, String seekBarName){
		    // Progress is a seekbar's 0 to 100, mapped onto that seekbar's min..max: min 0, max
		    // 200, progress 25 gives 0 + round(200 * 25 / 100) = 50.
		    if (rep == null) return;

		    List<SeekBarRepresentation> seekbarList = rep.getSeekbarRepList();
		    for (SeekBarRepresentation seekbarRep : seekbarList) {
		        // Names match ignoring case, and the break leaves any later seekbar of the same
		        // name unchanged.
		        if (seekbarRep.getmName().equalsIgnoreCase(seekBarName)) {
		        	seekbarRep.setValueFromSeekBar(val);
		            break;
		        }
		    }
	}

	public ImageFilterGrunge getFilter() {
		return filter;
	}
	

	public void setFilter(ImageFilterGrunge filter) {
		this.filter = filter;
	}
	

	public FilterRepresentationGrunge getRep() {
		return rep;
	}
	

	public void setRep(FilterRepresentationGrunge rep) {
		this.rep = rep;
	}
}
