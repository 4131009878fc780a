/*
 * Describes a request that got no usable reply. It holds the HTTP status code and a message, and
 * is passed to ResponseCallback.error.
 */
package com.veldevo.api.request.base;

/**
 * Passed to ResponseCallback.error when a request gets no usable reply.
 */
public class ResponseError {

	private int code;//HTTP 状态码
	private String message;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
