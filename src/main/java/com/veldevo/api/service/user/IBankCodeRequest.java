/*
 * Fetches the bank code list by GET to the findQueryBankCodes search path on RequestProxy's base
 * URL, taking nothing but the callback. Before the call the static resultType is switched from
 * ResponseResult<Object> to ResponseResult<IBankCode>, and that Type is what doRequest receives.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.IBankCode;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class IBankCodeRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**
     * @Title: 获取银行code列表
     */
    public static void findQueryBankCodes(ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcode/search/findQueryBankCodes";
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        
        // Assigned just before doRequest so the type passed matches this endpoint.
        resultType = new TypeToken<ResponseResult<IBankCode>>(){}.getType();
        // GET with an empty map, like the other search paths, so no parameters are sent.
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.GET, paramsMap, resultType, callback);
    }

}
