package com.ralveno.backend;

import java.net.URI;

/**
 * The stand-in of the app's server for the tests: started once, on the port of overam.shop.url that the build
 * reserved, and started again by a test that took it down.
 */
public class TestShop {

	private static ShopServer shop;

	public static synchronized ShopServer get() throws Exception {
		if (shop == null) {
			shop = new ShopServer();
			shop.start(URI.create(System.getProperty("overam.shop.url")).getPort());
		}
		return shop;
	}

	public static synchronized void down() {
		if (shop != null)
			shop.stop();
		shop = null;
	}
}
