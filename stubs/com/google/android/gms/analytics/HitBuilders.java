/*
 * Stand-in for Google Analytics' HitBuilders (a host service, not rebuilt here): called members only.
 * The builders make the parameter map that Tracker.send keeps.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The map keys here are plain names such as category and type, unlike Google Analytics, whose
 * builders use its own parameter keys.
 */
public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			hit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			hit.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			hit.put("type", "event");
			return new HashMap<String, String>(hit);
		}
	}

	public static class ExceptionBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public ExceptionBuilder setDescription(String description) {
			hit.put("description", description);
			return this;
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			hit.put("fatal", String.valueOf(fatal));
			return this;
		}

		public Map<String, String> build() {
			hit.put("type", "exception");
			return new HashMap<String, String>(hit);
		}
	}
}
