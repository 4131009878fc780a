/*
 * Submits user feedback by POSTing content and type to /user/isuggest/feedback on RequestProxy's
 * base URL. The arguments are converted with RequestUtils.object2String into a new map, and the
 * static resultType is set to ResponseResult<ISuggest>. doRequest gets the URL, map, type and
 * callback, so nothing is returned directly.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.ISuggest;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ISuggestRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: 用户反馈  
     */ 
    public static void feedback( String content , String type,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/isuggest/feedback";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("content", RequestUtils.object2String(content));
        // Sent under the key "type" exactly as the caller passed it; no value is checked here.
        paramsMap.put("type", RequestUtils.object2String(type));
        
        resultType = new TypeToken<ResponseResult<ISuggest>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.POST, paramsMap, resultType, callback);
    }

}
