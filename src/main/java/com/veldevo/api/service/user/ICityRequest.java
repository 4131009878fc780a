/*
 * Holds only a public static resultType of ResponseResult<Object>; no method here sends a request.
 */
package com.veldevo.api.service.user;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;

public class ICityRequest{
    
    public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();

}
