/*
 * Fetches invite-friends data from the server with a GET that carries no parameters. Before
 * sending, the call replaces the public static resultType with a token for a wrapped
 * InviteFriends, so after any call that field names the last payload requested.
 */
package com.veldevo.api.service.promo;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.promo.InviteFriends;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class InviteFriendsRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    //获取邀请好友数据
	public static void findInviteFriends(ResponseCallback callback){
		String url = RequestProxy.getRequest().getRequestUrl() + "/promo/invitefriends/search/findInviteFriends";
        // The empty map is still passed, since doRequest takes a parameter map on every call.
        HashMap<String,String> map = new HashMap<String,String>();
        // The anonymous subclass made by {} keeps the generic argument, which Gson needs because
        // type erasure would otherwise drop it.
        resultType = new TypeToken<ResponseResult<InviteFriends>>(){}.getType();
        RequestProxy.getRequest().doRequest(url, Request.Method.GET, map, resultType, callback);
	}
}
