/*
 * Wraps the user-coupon endpoints: one lookup by id, two per-user listings of showable coupons,
 * and one call that adds a coupon to a user by code. Each method builds a URL from the shared
 * request object's base URL, fills a map of string parameters, and sets the static resultType to a
 * wrapped UserCoupon. It then passes these, with the caller's callback, to doRequest. The methods
 * share only that static field, which each call overwrites.
 */
package com.veldevo.api.service.promo;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.promo.UserCoupon;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserCouponRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //根据id单个
	public static void findByUserCouponId(int id,ResponseCallback callback){
		// The id goes into the path itself rather than the map, so the map stays empty. As a
		// primitive int it cannot be null; for example, id 42 gives .../promo/usercoupon/42.
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/usercoupon/"+id;
        HashMap<String,String> map = new HashMap<String,String>();
        resultType = new TypeToken<ResponseResult<UserCoupon>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
	
	//（各种红包）根据用户Id获取所有可显示的红包
	public static void findAllCanShowLuckeyMoneyByUserId(Integer userId,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/usercoupon/search/findAllCanShowLuckeyMoneyByUserId";
        Map<String,String> map = new HashMap<String,String>();
        // The map holds only strings, so the boxed user id is converted before it is stored under
        // the key the endpoint reads.
        map.put("userId", RequestUtils.object2String(userId));
        resultType = new TypeToken<ResponseResult<UserCoupon>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}

	//（各种红包）根据用户Id获取所有可显示的加息券
	public static void findAllCanShowAddInterestCouponByUserId(Integer userId,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/usercoupon/search/findAllCanShowAddInterestCouponByUserId";
		Map<String,String> map = new HashMap<String,String>();
		// This is the same parameter as in the lucky-money listing; only the search path differs
		// between the two calls.
		map.put("userId", RequestUtils.object2String(userId));
		resultType = new TypeToken<ResponseResult<UserCoupon>>(){}.getType();
		RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
	
	//（各种红包）根据用户id和券码为用户添加可用红包
	public static void addCoupon(String couponCode,Integer userId,ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/usercoupon/addCoupon";
        Map<String,String> map = new HashMap<String,String>();
        // The coupon code is already a String but goes through the same conversion as the boxed
        // id, which keeps every parameter on one path.
        map.put("couponCode", RequestUtils.object2String(couponCode));
        map.put("userId", RequestUtils.object2String(userId));
        resultType = new TypeToken<ResponseResult<UserCoupon>>(){}.getType();
        // Uses POST, as do todaySign and the order and cash calls. The lookups in these classes
        // use GET.
        RequestProxy.getRequest().doRequest(url, Request.Method.POST, map, resultType, callback);
	}
}
