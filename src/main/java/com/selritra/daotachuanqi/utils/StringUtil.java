/*
 * Null-safe string helpers, lenient readers for org.json objects, and an MD5 hex digest.
 */
package com.selritra.daotachuanqi.utils;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串和JSON的工具方法
 */
public class StringUtil {

	/** null 返回 "" */
	public static String parseNull(String str) {
		return str == null ? "" : str;
	}

	/** null 返回 0 */
	public static int parseNull(Integer value) {
		return value == null ? 0 : value;
	}

	public static boolean isBlank(String str) {
		// Whitespace-only text counts as blank: "  " is blank, " a " is not.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** 没有这个键返回 ""，其它值返回它的文本 */
	public static String getJsonString(JSONObject jsonObj, String key) throws JSONException {
		// A JSON null is treated like a missing key. Other values give their text, so 5 becomes
		// "5" and a nested object becomes its JSON text.
		if (!jsonObj.has(key) || jsonObj.isNull(key)) {
			return "";
		}
		return jsonObj.get(key).toString();
	}

	/** 没有这个键返回 false */
	public static Boolean getJsonBoolean(JSONObject jsonObj, String key) throws JSONException {
		return jsonObj.optBoolean(key, false);
	}

	/** 没有这个键返回空数组 */
	public static JSONArray getJsonArray(JSONObject jsonObj, String key) throws JSONException {
		JSONArray array = jsonObj.optJSONArray(key);
		// A missing or non-array value gives a fresh empty array that is not stored back in
		// jsonObj.
		return array == null ? new JSONArray() : array;
	}

	/** MD5 十六进制，用作缓存文件名 */
	public static String encodeByMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking turns each byte into an unsigned 0–255 value, so the digest is 32
				// lowercase hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the name falls back to the decimal hashCode, which
			// has a different length and form.
			return String.valueOf(str.hashCode());
		}
	}
}
