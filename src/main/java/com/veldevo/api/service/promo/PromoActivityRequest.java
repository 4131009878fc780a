/*
 * Fetches the promotional activity data with one GET that has no parameters. The call sets the
 * shared static resultType to a wrapped PromoActivity and hands the URL, the empty map and the
 * callback to the shared request object.
 */
package com.veldevo.api.service.promo;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.promo.PromoActivity;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PromoActivityRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //获取使用的所有活动数据
	public static void findAllActivity(ResponseCallback callback){
		// The path is appended to the base URL that the shared request object returns, so the host
		// is set in one place.
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/promoactivity/search/findAllActivity";
        HashMap<String,String> map = new HashMap<String,String>();
        resultType = new TypeToken<ResponseResult<PromoActivity>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
}
