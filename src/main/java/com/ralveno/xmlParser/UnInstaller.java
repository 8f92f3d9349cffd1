package com.ralveno.xmlParser;

import java.util.List;

/**
 * A pack's uninstaller.txt (JSON): the files it installed, relative to the files folder, and its folder.
 */
public class UnInstaller {

	private List<String> delete_list;
	private String pack_address;

	public List<String> getDelete_list() {
		return delete_list;
	}

	public String getPack_address() {
		return pack_address;
	}
}
