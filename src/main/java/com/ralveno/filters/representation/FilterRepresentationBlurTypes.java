/*
 * Holds the settings of one of three blur kinds. Which kind it is depends on the public
 * constructor called, and Java picks it by the types and order of the last two arguments. All
 * three set type, mask and repetitions through the private constructor. The fields of the other
 * two kinds stay null, so a caller must read only the getters of its own kind.
 */
package com.ralveno.filters.representation;

/**
 * A zoom, radial or linear blur (ImageFilterBlurTypes): the repetitions and the parameters of its type, and
 * the mask picture whose opaque part keeps the original.
 */
public class FilterRepresentationBlurTypes extends FilterRepresentation {

	/**
	 * Stored as passed. Nothing here checks it against the constructor that ran.
	 */
	private String type;
	private String mask;
	private SeekBarRepresentation repetitions;
	/**
	 * Set by both the radial and the zoom constructors, and null for a linear blur.
	 */
	private SeekBarRepresentation direction;
	private SeekBarDoubleRepresentation maxAngle;
	private SeekBarDoubleRepresentation minScale;
	private SeekBarFloatRepresentation distance;
	private SeekBarDoubleRepresentation angle;

	/** A radial blur. */
	public FilterRepresentationBlurTypes(String name, String type, String mask, SeekBarRepresentation repetitions,
			SeekBarRepresentation direction, SeekBarDoubleRepresentation maxAngle) {
		// Radial: an int direction followed by a double maximum angle.
		this(name, type, mask, repetitions);
		this.direction = direction;
		this.maxAngle = maxAngle;
	}

	/** A zoom blur. */
	public FilterRepresentationBlurTypes(String name, String type, String mask, SeekBarRepresentation repetitions,
			SeekBarDoubleRepresentation minScale, SeekBarRepresentation direction) {
		// Zoom: a double minimum scale followed by an int direction. The order is the reverse of
		// radial's.
		this(name, type, mask, repetitions);
		this.minScale = minScale;
		this.direction = direction;
	}

	/** A linear blur. */
	public FilterRepresentationBlurTypes(String name, String type, String mask, SeekBarRepresentation repetitions,
			SeekBarFloatRepresentation distance, SeekBarDoubleRepresentation angle) {
		// Linear: a float distance and a double angle.
		this(name, type, mask, repetitions);
		this.distance = distance;
		this.angle = angle;
	}

	private FilterRepresentationBlurTypes(String name, String type, String mask, SeekBarRepresentation repetitions) {
		// Passes a null seekbar list, so the inherited getSeekbarValue always returns its default.
		// The parameters live only in the typed fields.
		super(name, null);
		this.type = type;
		this.mask = mask;
		this.repetitions = repetitions;
	}

	public String getType() {
		return type;
	}

	public String getMask() {
		return mask;
	}

	public SeekBarRepresentation getRepetitions() {
		return repetitions;
	}

	public SeekBarRepresentation getDirection() {
		return direction;
	}

	/**
	 * Null unless the radial constructor was used.
	 */
	public SeekBarDoubleRepresentation getMaxAngle() {
		return maxAngle;
	}

	/**
	 * Null unless the zoom constructor was used.
	 */
	public SeekBarDoubleRepresentation getMinScale() {
		return minScale;
	}

	/**
	 * Null unless the linear constructor was used.
	 */
	public SeekBarFloatRepresentation getDistance() {
		return distance;
	}

	/**
	 * Null unless the linear constructor was used.
	 */
	public SeekBarDoubleRepresentation getAngle() {
		return angle;
	}
}
