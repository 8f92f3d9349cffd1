/*
 * Declares a pencil-sketch filter that overrides nothing. It passes its size, representation and
 * context to ImageFilterBasicArtistic and gets all its behaviour from there.
 */
package com.ralveno.filters.artistic;

import android.content.Context;

import com.ralveno.filters.representation.FilterRepresentationSketch;

/**
 * A pencil sketch: seekbars Thickness and Brightness.
 */
public class ImageFilterSketch extends ImageFilterBasicArtistic {

	public ImageFilterSketch(int width, int height, FilterRepresentationSketch rep, Context context) {
		super(width, height, rep, context);
	}
}
