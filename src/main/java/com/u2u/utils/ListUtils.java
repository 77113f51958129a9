/*
 * Returns the list size, with null counted as 0.
 */
package com.u2u.utils;

import java.util.List;

/**
 * List工具类
 */
public class ListUtils {

	/**
	 * 列表大小，null为0
	 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
