/*
 * Loads the categories used for searching with a parameterless GET to the category search path.
 * The reply is parsed as ResponseResult of ICategory. resultType starts as ResponseResult of
 * Object and is replaced on each call, so it always shows the type of the most recent request.
 */
package com.veldevo.api.service.product;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.product.ICategory;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ICategoryRequest {
	
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){

	}.getType();
	
	/**
	 * select
	 */
	public static void findSearchCategories(ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl() +  "/product/icategory/search/findSearchCategories";
		Map<String, String> requestParams = new HashMap<String, String>();
		resultType = new TypeToken<ResponseResult<ICategory>>(){

		}.getType();
		RequestProxy.getRequest().doRequest(url, Request.Method.GET, requestParams, resultType, responseCallback);
	}

}
