package com.ralveno.ecosystem;

/*
 * Constants related to the more apps feature, which lists suggested apps read from a server.
 */

public class MoreAppsConstants {

    // This URL returns a json list of suggested apps. The setting overam.shop.url points both hosts at another server.
    public static final String GET_MORE_APPS_URL = System.getProperty("overam.shop.url", "https://suggested-apps.example") + "/getSuggestedApps";

    // The grid of suggested apps reads the same list from this host
    public static final String GET_SUGGESTED_APPS_URL = System.getProperty("overam.shop.url", "https://suggestions-service.example") + "/getSuggestedApps";

}
