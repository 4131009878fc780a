/*
 * Queries the city list for a given cityVersion by GET to the findQueryCitysByCityVersion search
 * path on RequestProxy's base URL. The static resultType is reassigned to
 * ResponseResult<IResCitys> just before doRequest, so the type passed always matches this query.
 * Afterwards the field reflects the latest call.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.model.user.IResCitys;
import com.veldevo.api.request.base.Request;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.RequestUtils;
import com.veldevo.api.request.base.ResponseCallback;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IResCitysRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

    /**  
     * @Title: 查询城市列表
     */ 
    public static void findQueryCitysByCityVersion(String cityVersion ,ResponseCallback callback){
        String requestUrl = RequestProxy.getRequest().getRequestUrl() + "/user/irescitys/search/findQueryCitysByCityVersion";
        Map<String,String> paramsMap = new HashMap<String,String>();
        // cityVersion is the only parameter; unlike the empty-map searches elsewhere, this search
        // path sends a value while still using GET.
        paramsMap.put("cityVersion", RequestUtils.object2String(cityVersion));
        
        // Passed on to doRequest as the expected result type, together with the map holding
        // cityVersion and the callback.
        resultType = new TypeToken<ResponseResult<IResCitys>>(){}.getType();
        RequestProxy.getRequest().doRequest(requestUrl, Request.Method.GET, paramsMap, resultType, callback);
    }

}
