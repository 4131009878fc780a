/*
 * Wraps every API reply: a result code and message, the server's clock and a typed data page.
 * Success is decided by the code alone.
 */
package com.veldevo.api.request.base;

import java.io.Serializable;

/**
 * Envelope of every reply: the result code and message, the server time and the data.
 */
public class ResponseResult<T> implements Serializable {

	/**
	 * A String, so success must be tested with "0".equals(code). A numeric or identity comparison
	 * would fail.
	 */
	private String code;//"0" 成功
	private String message;
	/**
	 * Counted in seconds, so multiply by 1000 before building a Date from it.
	 */
	private long servicetime;//服务器时间,秒
	private ResponseListDataResult<T> data;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setServicetime(long servicetime) {
		this.servicetime = servicetime;
	}

	public long getServicetime() {
		return servicetime;
	}

	public void setData(ResponseListDataResult<T> data) {
		this.data = data;
	}

	public ResponseListDataResult<T> getData() {
		return data;
	}
}
