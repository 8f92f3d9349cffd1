/*
 * A generic wrapper over Gson for files and strings. Each call makes its own Gson, so calls share
 * no state. Read and parse failures carry READ_ERROR, and write failures carry WRITE_ERROR.
 */
package com.ralveno.middlelayer.xml;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralveno.exceptions.HDException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes objects as JSON, with Gson; files and strings. Failures become HDException.
 */
public class JsonParser<T> {

	public static final int READ_ERROR = 1001;
	public static final int WRITE_ERROR = 1002;

	public T DeSerialize(String filePath, Class<T> classOfT) throws HDException {
		// try-with-resources closes the file on success and on failure. UTF-8 is set so that the
		// platform's default charset plays no part.
		try (Reader reader = new InputStreamReader(new FileInputStream(filePath), "UTF-8")) {
			return new Gson().fromJson(reader, classOfT);
		} catch (IOException | JsonParseException e) {
			throw error(READ_ERROR, "Unable to read " + filePath + ": " + e.getMessage());
		}
	}

	public void Serialize(T object, String filePath) throws HDException {
		// A bare name such as "out.json" has no parent, so no folder is made.
		File parent = new File(filePath).getParentFile();
		if (parent != null)
			parent.mkdirs();
		// FileOutputStream replaces any existing file of that name.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8")) {
			new Gson().toJson(object, writer);
		} catch (IOException | JsonParseException e) {
			throw error(WRITE_ERROR, "Unable to write " + filePath + ": " + e.getMessage());
		}
	}

	public T FromJson(String json, Class<T> classOfT) throws HDException {
		try {
			// Gson returns null for a null or empty string rather than failing.
			return new Gson().fromJson(json, classOfT);
		} catch (JsonParseException e) {
			throw error(READ_ERROR, "Unable to parse JSON: " + e.getMessage());
		}
	}

	private HDException error(int code, String message) {
		HDException e = new HDException();
		e.setCode(code);
		e.setMessage(message);
		return e;
	}
}
