/*
 * Builds two product calls on the shared Request. One is a paged GET that filters by category and
 * financial period. The other is a POST that fetches one product's details by its id. Both parse
 * the reply as ResponseResult of IProduct and replace the static resultType first.
 */
package com.veldevo.api.service.product;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.product.IProduct;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IProductRequest {

	public static Type resultType = new TypeToken<ResponseResult<Object>>() {
	}.getType();

	/**
	 * findProListByCategoryIdAndFinancialPeriod
	 */
	public static void findProListByCategoryIdAndFinancialPeriod(Integer categoryId, Integer financialPeriod,
			Integer page, Integer size, ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl()
				+ "/product/iproduct/search/findProListByCategoryIdAndFinancialPeriod";
		Map<String, String> requestParams = new HashMap<String, String>();
		// object2String turns a null categoryId or financialPeriod into an empty string, so the
		// parameter is still sent, but with no value.
		requestParams.put("categoryId", RequestUtils.object2String(categoryId));
		requestParams.put("financialPeriod", RequestUtils.object2String(financialPeriod));
		// String.valueOf turns a null page or size into the text "null", unlike the two filter
		// parameters above.
		requestParams.put("page", String.valueOf(page));
		requestParams.put("size", String.valueOf(size));
		resultType = new TypeToken<ResponseResult<IProduct>>() {
		}.getType();
		RequestProxy.getRequest().doRequest(url, Request.Method.GET, requestParams, resultType, responseCallback);
	}

	/**
	 * 获得产品详细信息 /product/iproduct/proDetailInfo
	 */
	public static void proDetailInfo(Integer productId, ResponseCallback responseCallback) {
		String url = RequestProxy.getRequest().getRequestUrl() + "/product/iproduct/proDetailInfo";
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("productId", RequestUtils.object2String(productId));
		resultType = new TypeToken<ResponseResult<IProduct>>() {
		}.getType();
		// The detail call uses POST while the list call uses GET; both go through the same
		// doRequest path.
		RequestProxy.getRequest().doRequest(url, Request.Method.POST, requestParams, resultType, responseCallback);
	}

}
