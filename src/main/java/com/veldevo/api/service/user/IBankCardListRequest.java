/*
 * Builds the URL for the bank-card-list search path from the base URL held by RequestProxy and
 * hands it to the shared request object with GET, an empty parameter map and the caller's
 * callback. The static resultType starts as ResponseResult<Object> and is reassigned to
 * ResponseResult<IBankCardList> on each call, so afterwards it holds the type of the latest call.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.IBankCardList;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

public class IBankCardListRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: findbankcards  
     */ 
    public static void findBankCards(ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/ibankcardlist/search/findBankCards";
        HashMap<String,String> paramsMap = new HashMap<String,String>();
        
        // The Gson TypeToken subclass keeps the generic argument of ResponseResult, and this Type
        // is what doRequest receives.
        resultType = new TypeToken<ResponseResult<IBankCardList>>(){}.getType();
        // GET with an empty map, as the other search paths use, so no parameters are sent.
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.GET, paramsMap, resultType, callback);
    }

}
