/*
 * Static holder for the Request implementation that every service class reaches through
 * getRequest. setRequest must run before any service call, or getRequest returns null.
 */
package com.veldevo.api.request.base;

public class RequestProxy {
	
	private static Request request;
	
	public static Request getRequest() {
		return request;
	}

	
	public static void setRequest(Request request) {
		RequestProxy.request = request;
	}
}
