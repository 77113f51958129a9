/*
 * Wraps Gson so that parse errors are logged and turned into null; callers check for null instead
 * of catching exceptions.
 */
package com.u2u.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson解析工具，解析失败返回null，不抛异常
 */
public class GsonTools {

	/**
	 * json字符串解析为对象
	 */
	public static <T> T getObject(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json数组解析为列表，type如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
	 */
	@SuppressWarnings("rawtypes")
	public static List getTList(String json, Type type) {
		try {
			// The raw List return lets a caller assign it to a typed list such as List<Product>;
			// the element type comes only from the Type passed in.
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
