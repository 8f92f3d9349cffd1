package com.ralveno.utils;

import android.content.Context;

import com.ralveno.constants.StaticVariables;

/**
 * The AppTurbo promotion: whether this install can still be unlocked by it.
 */
public class AppTurboUtils {

	public static boolean isAppturboUnlockable(Context context) {
		return !context.getSharedPreferences(StaticVariables.KOHLI_SHARED_PREF, Context.MODE_PRIVATE)
				.getBoolean(StaticVariables.APPTURBO_UNLOCKED, false);
	}
}
