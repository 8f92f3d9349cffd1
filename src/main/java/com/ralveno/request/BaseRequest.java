package com.ralveno.request;

/**
 * The body of a request to the app's server; NetworkUtils sends its subclasses as JSON.
 */
public class BaseRequest {
}
