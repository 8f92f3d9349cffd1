/*
 * Maps one pack element read by the Simple XML framework: text fields, a sort_order number and a
 * nested onclick block parsed into OnClick. Every element is optional, so a missing one leaves its
 * field null, or 0 for sort_order, which reads the same as an explicit 0. The class only holds
 * values and does no parsing itself.
 */
package com.ralveno.xmlParser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Pack {
	
	@Element(required = false)
	private String icon_name;
	@Element(required = false)
	private String my_address;
	@Element(required = false)
	private String icon_path;
	@Element(required = false)
	private String script_path;
	@Element(required = false)
	private int sort_order;
	@Element(required = false)
	private String pack_id;
	@Element(required = false)
	private String pack_text;
	/**
	 * Read through OnClick's own annotations; when the element is absent this stays null.
	 */
	@Element(required = false)
	private OnClick onclick;
	
	/**
	 * Simple can build an empty Pack through this constructor and then fill the annotated fields
	 * from the XML.
	 */
	public Pack() {
	}
	
	/**
	 * Copies every argument into its field as given, with no checks.
	 */
	public Pack(String icon_name, String my_address, String icon_path,
			String script_path, int sort_order, String pack_id,
			String pack_text, OnClick onclick) {
		
		this.icon_name = icon_name;
		this.my_address = my_address;
		this.icon_path = icon_path;
		this.script_path = script_path;
		this.sort_order = sort_order;
		this.pack_id = pack_id;
		this.pack_text = pack_text;
		this.onclick = onclick;
	}

	public String getIcon_name() {
		return icon_name;
	}
	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
	}
	public String getMy_address() {
		return my_address;
	}
	public void setMy_address(String my_address) {
		this.my_address = my_address;
	}
	public String getIcon_path() {
		return icon_path;
	}
	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}
	public String getScript_path() {
		return script_path;
	}
	public void setScript_path(String script_path) {
		this.script_path = script_path;
	}
	public int getSort_order() {
		return sort_order;
	}
	public void setSort_order(int sort_order) {
		this.sort_order = sort_order;
	}
	public String getPack_id() {
		return pack_id;
	}
	public void setPack_id(String pack_id) {
		this.pack_id = pack_id;
	}
	public String getPack_text() {
		return pack_text;
	}
	public void setPack_text(String pack_text) {
		this.pack_text = pack_text;
	}
	public OnClick getOnclick() {
		return onclick;
	}
	public void setOnclick(OnClick onclick) {
		this.onclick = onclick;
	}
	
}
