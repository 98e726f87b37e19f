/*
 * Static helpers: a check that text parses as a JSON object, and a debug log of JVM memory use.
 */
package com.privofen.core.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utility {

	private static Logger log = LoggerFactory.getLogger(Utility.class.getName());

	public static boolean isJSONValid(String text) {
		try {
			// Only a JSON object passes; a JSON array such as [1] throws JSONException here and
			// gives false.
			new JSONObject(text);
			return true;
		} catch (JSONException ex) {
			return false;
		}
	}

	public static void printMemoryUsage() {
		Runtime runtime = Runtime.getRuntime();
		// Integer division truncates each figure, so 1.9 MB in use is logged as 1.
		long mb = 1024 * 1024;
		log.debug("memory used MB: " + (runtime.totalMemory() - runtime.freeMemory()) / mb + " free MB: "
				+ runtime.freeMemory() / mb + " total MB: " + runtime.totalMemory() / mb + " max MB: " + runtime.maxMemory() / mb);
	}

}
