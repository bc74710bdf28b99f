package com.talderex.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class ApiError extends Exception {
	@Expose
	public int code;
	@Expose
	public String msg;
	@Expose
	public String request;
	public int status;
	private String json;

	public ApiError(int status, int code, String msg) {
        this.status = status;
        this.json = null;
        this.code = code;
        this.msg = msg;
        this.request = null;
    }

    public ApiError(int status, String json) {
        this.status = status;
        this.json = json;
        if (status >= 500 || json == null) {
            code = 0;
            msg = null;
            request = null;
            return;
        }
        JsonObject map = null;
        JsonElement e;
        JsonParser jp = JsonUtils.getJsonParser();
        try {
            map = jp.parse(new JsonReader(new StringReader(json))).getAsJsonObject();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        if (map != null) {
            e = map.get("code");
            if (e != null) {
                try {
                    code = e.getAsInt();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            e = map.get("msg");
            if (e != null) {
                try {
                    msg = e.getAsString();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            e = map.get("request");
            if (e != null) {
                try {
                    request = e.getAsString();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        } else {
            code = 0;
            msg = null;
            request = null;
        }
    }

	@Override
	public String toString() {
		return "[ApiError status=" + status + ", code=" + code + ", msg=" + msg + "]";
	}

}
