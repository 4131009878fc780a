/*
 * Contract for the HTTP layer. doRequest sends a call and reports through the callback.
 * getRequestUrl supplies the base address that the service classes prefix onto their paths.
 */
package com.veldevo.api.request.base;

import java.lang.reflect.Type;
import java.util.Map;

public interface Request {

	public static interface Method {
		/**
		 * Deprecated request method.
		 */
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int HEAD = 4;
		int OPTIONS = 5;
		int TRACE = 6;
		int PATCH = 7;
	}

	/**
	 * tClass is the reflected generic Type that the response is parsed into, such as
	 * ResponseResult of a model class.
	 */
	public void doRequest(String url, int method, Map<String, String> requestParams, Type tClass, ResponseCallback responseCallback);

	public String getRequestUrl();
}
