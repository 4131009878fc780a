/*
 * Checks for an app update by sending the device and version number as GET parameters to the
 * version search path. It asks for a ResponseResult of Version. Like the other service classes, it
 * overwrites the shared static resultType on each call before handing everything to the Request
 * set in RequestProxy.
 */
package com.veldevo.api.service.index;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.index.Version;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VersionRequest {
	
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){

	}.getType();
	
	/**
	 * 根据设备和版本号进行版本升级
	 */
	public static void findByDeviceAndVersion(String device, Integer version, ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl() +  "/index/version/search/findByDeviceAndVersion";
		Map<String, String> requestParams = new HashMap<String, String>();
		// object2String sends a null device or version as an empty string rather than the text
		// "null".
		requestParams.put("device", RequestUtils.object2String(device)); 
		requestParams.put("version", RequestUtils.object2String(version)); 
		resultType = new TypeToken<ResponseResult<Version>>(){

		}.getType();
		RequestProxy.getRequest().doRequest(url, Request.Method.GET, requestParams, resultType, responseCallback);
	}

}
