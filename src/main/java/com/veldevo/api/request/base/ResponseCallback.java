/*
 * Receiver that a Request implementation reports to, either with a parsed result or with an error.
 */
package com.veldevo.api.request.base;

import java.lang.reflect.Type;

public interface ResponseCallback {

	/**
	 * 请求成功返回结果
	 */
	public <T> void sucess(Type tClass, ResponseResult<T> result);

	/**
	 * 发出请求发生错误
	 * 
	 */
	public void error(ResponseError errorResult);
	
	/**
	 * Lets the request layer ask the caller whether a refresh is needed.
	 */
	public boolean isRefreshNeeded();
}
