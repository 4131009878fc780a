/*
 * Builds two product-record calls on the shared Request. findProRecordList sends a paged GET with
 * page and size. proRecordDetail sends a POST with one order id. Both parse the reply as
 * ResponseResult of IProRecord, and both overwrite the static resultType before sending.
 */
package com.veldevo.api.service.product;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.product.IProRecord;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IProRecordRequest {
	
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){

	}.getType();
	
	/**
	 * 查询IProRecord列表
	 */
	public static void findProRecordList(Integer page, Integer size, ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl() +  "/product/iprorecord/search/findProRecordList";
		Map<String, String> requestParams = new HashMap<String, String>();
		// String.valueOf with a null Integer produces the text "null", whereas object2String, used
		// for orderId, produces an empty string.
		requestParams.put("page", String.valueOf(page)); 
		requestParams.put("size", String.valueOf(size)); 
		resultType = new TypeToken<ResponseResult<IProRecord>>(){

		}.getType();
		RequestProxy.getRequest().doRequest(url, Request.Method.GET, requestParams, resultType, responseCallback);
	}

	/**
	 * 我的产品投资记录详情 /product/iprorecord/proRecordDetail
	 */
	public static void proRecordDetail(Integer orderId, ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl() +  "/product/iprorecord/proRecordDetail";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("orderId", RequestUtils.object2String(orderId)); 
		resultType = new TypeToken<ResponseResult<IProRecord>>(){

		}.getType();
		// Unlike the list call, the detail call uses POST, so orderId goes out as a POST
		// parameter, subject to how the Request implementation encodes it.
		RequestProxy.getRequest().doRequest(url, Request.Method.POST, requestParams, resultType, responseCallback);
	}

}
