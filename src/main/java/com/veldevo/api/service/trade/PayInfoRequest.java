/*
 * Looks up transfer information for a product and an amount with one GET. The product id and the
 * amount become string query parameters, and the shared static resultType is set to a wrapped
 * PayInfo. The shared request object then runs the call and reports to the callback.
 */
package com.veldevo.api.service.trade;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.trade.PayInfo;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PayInfoRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //查询划款信息
	public static void findByProductIdAndAmount(Integer productId,Long amount,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/trade/payinfo/search/findByProductIdAndAmount";
        Map<String,String> map = new HashMap<String,String>();
        // The map keys must match the parameter names that the search endpoint in the URL reads.
        map.put("productId", RequestUtils.object2String(productId));
        map.put("amount", RequestUtils.object2String(amount));
        resultType = new TypeToken<ResponseResult<PayInfo>>(){}.getType();
        // Uses GET like the other lookups.
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
}
