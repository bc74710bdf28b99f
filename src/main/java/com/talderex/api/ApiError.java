package com.talderex.api;

/**
 * An error answer of the old API client: the ad client's ApiError (status, and the code, msg and
 * request of the JSON body), under the type the old callers catch.
 */
public class ApiError extends com.talderex.ad.api.ApiError {

	public ApiError(int status, int code, String msg) {
		super(status, code, msg);
	}

	public ApiError(int status, String json) {
		super(status, json);
	}
}
