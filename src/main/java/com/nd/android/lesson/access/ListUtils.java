/*
 * Makes a shallow copy of a list into a new ArrayList, and returns null for null input.
 */
package com.nd.android.lesson.access;

import java.util.ArrayList;
import java.util.List;

/**
 * List 工具类
 * 
 */
public class ListUtils {

	/**
	 * 安全的复制集合
	 */
	public static <T> List<T> copyList(List<T> list) {
		if (null == list) {
			return null;
		}
		return new ArrayList<>(list);
	}
}
