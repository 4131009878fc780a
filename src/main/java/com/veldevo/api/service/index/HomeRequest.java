/*
 * Fetches home page data with a parameterless GET to the base URL plus "/index/home". It asks for
 * the reply to be parsed as ResponseResult of Home. The public static resultType holds
 * ResponseResult of Object until the first call. After that it holds the type of the latest
 * request, shared across all callers.
 */
package com.veldevo.api.service.index;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.index.Home;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HomeRequest {
	
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){

	}.getType();
	
	/**
	 * 获得首页相关信息
	 */
	public static void getHome(ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl() +  "/index/home";
		Map<String, String> requestParams = new HashMap<String, String>();
		// The anonymous TypeToken subclass keeps the generic argument Home at runtime, which
		// erasure would otherwise lose.
		resultType = new TypeToken<ResponseResult<Home>>(){

		}.getType();
		RequestProxy.getRequest().doRequest(url, Request.Method.GET, requestParams, resultType, responseCallback);
	}

}
