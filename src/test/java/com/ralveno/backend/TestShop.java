package com.ralveno.backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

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

	/** Takes the stand-in down and answers every request on its port with this JSON, as a server that refuses. */
	public static synchronized HttpServer answerAll(String json) throws Exception {
		down();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				URI.create(System.getProperty("overam.shop.url")).getPort()), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static synchronized void down() {
		if (shop != null)
			shop.stop();
		shop = null;
	}
}
