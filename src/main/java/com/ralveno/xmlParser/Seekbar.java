package com.ralveno.xmlParser;

import org.simpleframework.xml.Element;

/**
 * One seekbar of a pack's onclick: its name and default value. Both elements are optional.
 */
public class Seekbar {

	@Element(required = false)
	private String seekbar_name;
	@Element(required = false)
	private int default_value;

	public String getSeekbar_name() {
		return seekbar_name;
	}

	public int getDefault_value() {
		return default_value;
	}
}
