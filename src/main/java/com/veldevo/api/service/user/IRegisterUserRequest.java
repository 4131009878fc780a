/*
 * Registers a user by POSTing mobile, password, smsCode and inviteCode to
 * /user/iregisteruser/register on RequestProxy's base URL. Each argument goes through
 * RequestUtils.object2String into a new map, and the static resultType is set to
 * ResponseResult<IRegisterUser>. doRequest then receives the URL, map, type and callback, and the
 * outcome comes back only through the callback.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.IRegisterUser;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IRegisterUserRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: 用户注册
     */ 
    public static void register( String mobile , String password , String smsCode , String inviteCode , ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/iregisteruser/register";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        paramsMap.put("password", RequestUtils.object2String(password));
        paramsMap.put("smsCode", RequestUtils.object2String(smsCode));
        // inviteCode is put in the map like the other fields, so the key is present on every call
        // whatever value the caller passes.
        paramsMap.put("inviteCode", RequestUtils.object2String(inviteCode));
        
        resultType = new TypeToken<ResponseResult<IRegisterUser>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }

}
