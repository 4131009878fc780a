/*
 * Calls the monthly sign-in endpoints. One reads the user's sign-in detail for the current month;
 * the other records today's sign-in together with the amount the user drew. Both set the shared
 * static resultType to a wrapped UserSigned before handing the URL, parameters and callback to
 * doRequest.
 */
package com.veldevo.api.service.promo;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.promo.UserSigned;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserSignedRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //根据用户id获取用户当月签到详情
	public static void findMonthDetail(String uid,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/usersigned/search/findMonthDetail";
        Map<String,String> map = new HashMap<String,String>();
        // The uid is stored as given, unlike most values in these classes, which pass through
        // object2String first.
        map.put("uid", uid);
        resultType = new TypeToken<ResponseResult<UserSigned>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
	
	//（每月签到）每日签到接口
	/**
	 * 参数
	 * uid
	 * temp  用户当前抽取签到金额*/
	public static void todaySign(String uid,String temp,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/usersigned/todaySign";
        Map<String,String> map = new HashMap<String,String>();
        map.put("uid", uid);
        // The temp value is already a String but still goes through object2String, as the boxed
        // values elsewhere do.
        map.put("temp",RequestUtils.object2String(temp));
        resultType = new TypeToken<ResponseResult<UserSigned>>(){}.getType();
        // Uses POST as the other write calls do, while findMonthDetail uses GET.
        RequestProxy.getRequest().doRequest(url, Request.Method.POST, map, resultType, callback);
	}
}
