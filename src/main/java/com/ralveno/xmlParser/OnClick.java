/*
 * Holds the optional contents of an onclick element for the Simple XML framework: dropdown names,
 * icons, and seekbars with a count and a type. Any element absent from the XML leaves its list
 * null or its int 0.
 */
package com.ralveno.xmlParser;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class OnClick {

	@ElementList(required = false)
	private List<String> list_of_dropdowns;
	@ElementList(required = false)
	private List<Icon> list_of_icons;
	@Element(required = false)
	private int number_of_seekbars;
	@ElementList(required = false)
	private List<Seekbar> list_of_seekbars;
	@Element(required = false)
	private int seekbar_type;

	/**
	 * Simple can create the object through this no-argument constructor before filling the
	 * annotated fields.
	 */
	public OnClick(){

	}

	/**
	 * Leaves the dropdown and icon lists null; number_of_seekbars is stored as given, not checked
	 * against the list size.
	 */
	public OnClick(int number_of_seekbars, List<Seekbar> list_of_seekbars, int seekbar_type){
		this.number_of_seekbars = number_of_seekbars;
		this.list_of_seekbars = list_of_seekbars;

		this.seekbar_type = seekbar_type;
	}

	public int getNumber_of_seekbars() {
		return number_of_seekbars;
	}
	public void setNumber_of_seekbars(int number_of_seekbars) {
		this.number_of_seekbars = number_of_seekbars;
	}
	public List<Seekbar> getList_of_seekbars() {
		return list_of_seekbars;
	}
	public void setList_of_seekbars(List<Seekbar> list_of_seekbars) {
		this.list_of_seekbars = list_of_seekbars;
	}
	public List<Icon> getList_of_icons() {
		return list_of_icons;
	}
	public void setList_of_icons(List<Icon> list_of_icons) {
		this.list_of_icons = list_of_icons;
	}
	public List<String> getList_of_dropdowns() {
		return list_of_dropdowns;
	}
	public void setList_of_dropdowns(List<String> list_of_dropdowns) {
		this.list_of_dropdowns = list_of_dropdowns;
	}
	public int getSeekbar_type() {
		return seekbar_type;
	}

	public void setSeekbar_type(int seekbar_type) {
		this.seekbar_type = seekbar_type;
	}


}
