/*
 * Stand-in for the app's own backend (StaticVariables.getShopBaseUrl()), which can't be had here: a small HTTP
 * server on this machine, with the endpoints the app calls, answering from what it is sent and what it holds.
 *   POST /register         stores the device; statusCode "201"
 *   POST /updateProfile    stores the purchase info under ?id=; statusCode "200"
 *   POST /applyCoupon      checks the code against the coupons it holds; "302" with descriptor and message, or "404"
 *   GET  /reportGenuine    records ?email= and ?genuine=; statusCode "200"
 *   POST /getNotifications the notifications it holds newer than latestDate, and the newest date
 *   GET  /getNotifications?email=&appversion=  the in-app notifications (Push and ViewPager) it holds for that app
 *                          version that the email has not retired
 *   POST /retireNotifications  records the tokens the email retired, with their actions; the tokens it retired
 *   GET  /notificationZip/<token>.zip  a ViewPager notification's pages: notification-config.txt and the pictures
 *   GET  /getSuggestedApps the catalogue of apps it holds (appDetailList), with icon and cover URLs on this server
 *   GET  /images/<package>/icon.png, cover.png  a picture it draws in the app's colour
 * The app reaches it through the system property overam.shop.url (see StaticVariables.getShopBaseUrl() and
 * MoreAppsConstants).
 */
package com.ralveno.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {

	/** The date format of getNotifications: the app's lastNotificationDate. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ";

	public final List<JsonObject> devices = new ArrayList<JsonObject>();
	public final Map<String, List<JsonObject>> profiles = new HashMap<String, List<JsonObject>>();
	public final List<Map<String, String>> genuineReports = new ArrayList<Map<String, String>>();
	private final Map<String, String[]> coupons = new HashMap<String, String[]>();
	private final List<JsonObject> notifications = new ArrayList<JsonObject>();
	private final List<JsonObject> inApp = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> pagerConfigs = new HashMap<String, JsonObject>();
	private final Map<String, int[]> pagerColours = new HashMap<String, int[]>();
	/** email -> token -> the action it was retired with */
	public final Map<String, Map<String, String>> retired = new HashMap<String, Map<String, String>>();
	private final Map<String, JsonObject> apps = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Integer> appColours = new HashMap<String, Integer>();
	private HttpServer server;

	public synchronized void addCoupon(String code, String descriptor, String message) {
		coupons.put(code, new String[] { descriptor, message });
	}

	/** Holds a notification (action, argument, title, description, imageUrl, longDescription) of the given date. */
	public synchronized void addNotification(String date, JsonObject notification) {
		JsonObject held = notification.deepCopy();
		held.addProperty("date", date);
		notifications.add(held);
	}

	/** Holds an in-app Push notification, for app versions from minAppVersion on. */
	public synchronized void addPushNotification(String token, String title, String body, String action, int minAppVersion) {
		JsonObject notification = new JsonObject();
		notification.addProperty("type", "Push");
		notification.addProperty("token", token);
		notification.addProperty("title", title);
		notification.addProperty("body", body);
		notification.addProperty("action", action);
		notification.addProperty("minAppVersion", minAppVersion);
		inApp.add(notification);
	}

	/**
	 * Holds an in-app ViewPager notification: config is its notification-config.txt (title, discriptors, actions,
	 * buttonName, buttonAction) without the image names, and each page's picture is drawn in one of colours.
	 */
	public synchronized void addPagerNotification(String token, JsonObject config, int[] colours, int minAppVersion) {
		JsonObject notification = new JsonObject();
		notification.addProperty("type", "ViewPager");
		notification.addProperty("token", token);
		notification.addProperty("title", config.get("title").getAsString());
		notification.addProperty("zipUrl", "/notificationZip/" + token + ".zip");
		notification.addProperty("minAppVersion", minAppVersion);
		inApp.add(notification);
		JsonObject held = config.deepCopy();
		JsonArray imageNames = new JsonArray();
		for (int page = 0; page < colours.length; page++)
			imageNames.add("page" + page + ".png");
		held.add("imageNames", imageNames);
		pagerConfigs.put(token, held);
		pagerColours.put(token, colours.clone());
	}

	/** Holds an app of the suggested-apps catalogue; its icon and cover are drawn in the colour rgb. */
	public synchronized void addApp(String packageName, String title, String description, int sortOrder, long favCount,
			int rgb) {
		JsonObject app = new JsonObject();
		app.addProperty("packageName", packageName);
		app.addProperty("title", title);
		app.addProperty("description", description);
		app.addProperty("sortOrder", sortOrder);
		app.addProperty("favCount", favCount);
		apps.put(packageName, app);
		appColours.put(packageName, rgb);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.startsWith("/images/")) {
			image(exchange, path.split("/"));
			return;
		}
		if (path.startsWith("/notificationZip/")) {
			notificationZip(exchange, path.substring("/notificationZip/".length()));
			return;
		}
		JsonObject reply;
		int status = 200;
		try {
			synchronized (this) {
				if (path.equals("/register") && post(exchange)) {
					devices.add(body(exchange));
					reply = status("201");
				} else if (path.equals("/updateProfile") && post(exchange)) {
					String id = query.containsKey("id") ? query.get("id") : "none";
					profiles.computeIfAbsent(id, k -> new ArrayList<JsonObject>()).add(body(exchange));
					reply = status("200");
				} else if (path.equals("/applyCoupon") && post(exchange)) {
					reply = applyCoupon(body(exchange));
				} else if (path.equals("/reportGenuine") && query.containsKey("genuine")) {
					genuineReports.add(query);
					reply = status("200");
				} else if (path.equals("/getNotifications") && post(exchange)) {
					reply = notificationsAfter(body(exchange));
				} else if (path.equals("/getNotifications") && query.containsKey("appversion")) {
					reply = inAppNotifications(query.get("email"), Integer.parseInt(query.get("appversion")));
				} else if (path.equals("/retireNotifications") && post(exchange)) {
					reply = retire(body(exchange));
				} else if (path.equals("/getSuggestedApps")) {
					reply = suggestedApps("http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/");
				} else {
					status = 404;
					reply = status("404");
				}
			}
		} catch (RuntimeException | ParseException e) {
			status = 400;
			reply = status("400");
			reply.addProperty("message", String.valueOf(e.getMessage()));
		}
		send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JsonObject applyCoupon(JsonObject request) {
		String code = request.has("code") ? request.get("code").getAsString() : "";
		String[] coupon = coupons.get(code);
		if (coupon == null) {
			JsonObject reply = status("404");
			reply.addProperty("message", "Coupon code " + code + " is not valid");
			return reply;
		}
		JsonObject reply = status("302");
		reply.addProperty("descriptor", coupon[0]);
		reply.addProperty("message", coupon[1]);
		return reply;
	}

	private JsonObject notificationsAfter(JsonObject request) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		String sent = request.get("latestDate").getAsString();
		Date after = format.parse(sent);
		Date latest = after;
		String latestDate = sent;
		JsonArray list = new JsonArray();
		for (JsonObject notification : notifications) {
			Date date = format.parse(notification.get("date").getAsString());
			if (date.after(after)) {
				list.add(notification);
				if (date.after(latest)) {
					latest = date;
					latestDate = notification.get("date").getAsString();
				}
			}
		}
		JsonObject reply = status("200");
		reply.add("notificationList", list);
		reply.addProperty("latestDate", latestDate);
		return reply;
	}

	private JsonObject inAppNotifications(String email, int appVersion) {
		Map<String, String> retiredByEmail = retired.getOrDefault(email, new HashMap<String, String>());
		JsonArray list = new JsonArray();
		for (JsonObject notification : inApp) {
			if (!retiredByEmail.containsKey(notification.get("token").getAsString())
					&& notification.get("minAppVersion").getAsInt() <= appVersion)
				list.add(notification);
		}
		JsonObject reply = status("200");
		reply.add("notificationList", list);
		return reply;
	}

	private JsonObject retire(JsonObject request) {
		JsonArray tokens = request.getAsJsonArray("notificationTokens");
		JsonArray actions = request.getAsJsonArray("retiredActions");
		Map<String, String> retiredByEmail = retired.computeIfAbsent(request.get("email").getAsString(),
				k -> new HashMap<String, String>());
		JsonArray retiredTokens = new JsonArray();
		for (int i = 0; i < tokens.size(); i++) {
			retiredByEmail.put(tokens.get(i).getAsString(), actions.get(i).getAsString());
			retiredTokens.add(tokens.get(i));
		}
		JsonObject reply = status("200");
		reply.add("retiredTokens", retiredTokens);
		return reply;
	}

	/** Answers /notificationZip/<token>.zip with the folder <token>/ of the pages, named in the FileName header. */
	private void notificationZip(HttpExchange exchange, String fileName) throws IOException {
		String token = fileName.endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
		JsonObject config;
		int[] colours;
		synchronized (this) {
			config = pagerConfigs.get(token);
			colours = pagerColours.get(token);
		}
		if (config == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry(token + "/"));
		out.putNextEntry(new ZipEntry(token + "/notification-config.txt"));
		out.write(config.toString().getBytes(StandardCharsets.UTF_8));
		for (int page = 0; page < colours.length; page++) {
			out.putNextEntry(new ZipEntry(token + "/page" + page + ".png"));
			out.write(png(colours[page], 200));
		}
		out.close();
		exchange.getResponseHeaders().set("FileName", fileName);
		exchange.getResponseHeaders().set("FileSize", String.valueOf(zip.size()));
		send(exchange, 200, "application/zip", zip.toByteArray());
	}

	private JsonObject suggestedApps(String images) {
		JsonArray list = new JsonArray();
		for (JsonObject app : apps.values()) {
			JsonObject listed = app.deepCopy();
			String packageName = app.get("packageName").getAsString();
			listed.addProperty("iconUrl", images + packageName + "/icon.png");
			listed.addProperty("coverImageUrl", images + packageName + "/cover.png");
			list.add(listed);
		}
		JsonObject reply = new JsonObject();
		reply.add("appDetailList", list);
		return reply;
	}

	/** Answers /images/<package>/<icon|cover>.png with a solid picture in the app's colour, or 404. */
	private void image(HttpExchange exchange, String[] parts) throws IOException {
		Integer rgb;
		synchronized (this) {
			rgb = parts.length == 4 ? appColours.get(parts[2]) : null;
		}
		if (rgb == null || !(parts[3].equals("icon.png") || parts[3].equals("cover.png"))) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		send(exchange, 200, "image/png", png(rgb, parts[3].equals("icon.png") ? 96 : 400));
	}

	/** A square PNG of the given size, all in the colour rgb. */
	private static byte[] png(int rgb, int size) throws IOException {
		BufferedImage picture = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = picture.createGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, size, size);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		return png.toByteArray();
	}

	private static boolean post(HttpExchange exchange) {
		return exchange.getRequestMethod().equalsIgnoreCase("POST");
	}

	private static JsonObject body(HttpExchange exchange) {
		JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
		return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
	}

	private static JsonObject status(String code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("statusCode", code);
		return reply;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> values = new HashMap<String, String>();
		if (rawQuery == null)
			return values;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/** Starts the stand-in on the given port (0: a free one) and prints the setting that points the app at it. */
	public static void main(String[] args) throws IOException {
		ShopServer shop = new ShopServer();
		shop.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("-Doveram.shop.url=http://127.0.0.1:" + shop.getPort());
	}
}
