/*
 * Parses JSON objects into maps with Gson, keyed by integer or string, through TypeToken types
 * that keep the generic parameters.
 */
package com.pelletro.power.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Reads the discrete-value tables, JSON objects such as {"0":"Off","1":"On"}.
 */
public class GsonTools {

	public static Map<Integer, String> getIntStrMap(String json) {
		// Object keys such as "1" become Integer 1.
		return new Gson().fromJson(json, new TypeToken<Map<Integer, String>>() {
		}.getType());
	}

	public static Map<String, String> getMap(String json) {
		return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
	}
}
