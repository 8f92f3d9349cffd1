package com.ralveno.xmlParser;

import org.simpleframework.xml.Element;

/**
 * One icon of a pack's onclick: its name and picture. Both elements are optional.
 */
public class Icon {

	@Element(required = false)
	private String icon_name;
	@Element(required = false)
	private String icon_path;
}
