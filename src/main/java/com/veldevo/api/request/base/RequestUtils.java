/*
 * Turns request parameter values into strings. Null becomes an empty string. A Collection becomes
 * its elements joined by commas, so a list of 1, 2, 3 gives "1,2,3". Any other value gives its
 * toString.
 */
package com.veldevo.api.request.base;

import java.util.Collection;
import java.util.Iterator;

public class RequestUtils {

	public static String object2String(Object v) {
		if (v == null) {
			return "";
		} else if (v instanceof Collection) {
			return collectionToDelimitedString((Collection<?>)v, ",", "", "");
		} else {
			return v.toString();
		}
	}

	private static String collectionToDelimitedString(Collection<?> coll, String delim, String prefix, String suffix) {
		if (coll == null || coll.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = coll.iterator();
		while (it.hasNext()) {
			sb.append(prefix).append(it.next()).append(suffix);
			// The delimiter goes only between elements, so the result has no trailing comma.
			if (it.hasNext()) {
				sb.append(delim);
			}
		}
		return sb.toString();
	}
}
