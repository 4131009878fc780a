/*
 * Holds only a Gson response type for a result wrapper whose payload is left as Object.
 */
package com.veldevo.api.service.promo;

import com.google.gson.reflect.TypeToken;
import com.veldevo.api.request.base.ResponseResult;

import java.lang.reflect.Type;

public class AdvRequest {
	public static Type resultType = new TypeToken<ResponseResult<Object>>(){}.getType();
}
