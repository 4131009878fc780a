/*
 * Requests an SMS verification code by POSTing mobile and smsType to /user/ismscode/sendSms on
 * RequestProxy's base URL. Both values pass through RequestUtils.object2String into a fresh map,
 * and resultType is set to ResponseResult<ISmsCode>. doRequest then receives the URL, map, type
 * and callback.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.ISmsCode;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ISmsCodeRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: 发送短信验证码  
     */ 
    public static void sendSms(String mobile , String smsType , ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ismscode/sendSms";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("mobile", RequestUtils.object2String(mobile));
        // smsType is sent as given; this method neither checks nor limits its value.
        paramsMap.put("smsType", RequestUtils.object2String(smsType));
        
        resultType = new TypeToken<ResponseResult<ISmsCode>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }

}
