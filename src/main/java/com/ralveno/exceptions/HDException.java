package com.ralveno.exceptions;

/**
 * The app's checked exception: a numeric code and a message, both set by the thrower.
 */
public class HDException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
