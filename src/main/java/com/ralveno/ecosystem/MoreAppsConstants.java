package com.ralveno.ecosystem;

/*
 * Constants related to the more apps feature, which lists suggested apps read from a server.
 */

public class MoreAppsConstants {

    // This URL returns a json list of suggested apps
    public static final String GET_MORE_APPS_URL = "https://suggested-apps.example/getSuggestedApps";

}
