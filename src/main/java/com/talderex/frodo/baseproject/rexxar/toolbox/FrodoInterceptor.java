/*
 * Answers two API URLs on the device instead of over the network: the current-user URL and the lab
 * items list. For the user URL, a logged-out state gets a 403 with a need_login error JSON and a
 * logged-in state gets the stored user as JSON. The lab list is served from cache when the cache
 * is non-empty. Any other URL, a login with no stored user, or an empty lab cache sends the
 * request on down the chain unchanged.
 */
package com.talderex.frodo.baseproject.rexxar.toolbox;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.interprocess.BaseProcessorManager;
import com.talderex.frodo.baseproject.lab.LabUtils;
import com.talderex.frodo.fangorns.model.User;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FrodoInterceptor implements Interceptor {

    public static final Pattern mePattern = Pattern.compile("(http|https)://app-api.example/api/v2/~me[/]?(\\?.*)?");

    public static final Pattern labItemsPattern = Pattern.compile("(http|https)://app-api.example/api/v2/lab/items[/]?(\\?.*)?");


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (mePattern.matcher(url).matches()) {
            if (!BaseProcessorManager.isLogin2()) {
                JSONObject errorJson = new JSONObject();
                try {
                    // The error body carries code 103, a fixed request of "GET /v2/~me" whatever
                    // the real method, and an empty localized_message.
                    errorJson.put("code", 103);
                    errorJson.put("request", "GET /v2/~me");
                    errorJson.put("msg", "need_login" );
                    errorJson.put("localized_message", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The 403 is built locally, so no request for the user reaches the server while
                // logged out.
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(403)
                        .message("is not login")
                        .body(ResponseBody.create(MediaType.parse("application/json"), errorJson.toString()))
                        .build();
            } else {
                User user = BaseProcessorManager.getUser2();
                // If the login check passes but no user is stored, the request goes on to the
                // server.
                if (user != null) {
                    return new Response.Builder()
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("is login")
                            .body(ResponseBody.create(MediaType.parse("application/json"), com.talderex.rexxar.utils.GsonHelper.getInstance().toJson(user)))
                            .build();
                }
            }
        }

        if (labItemsPattern.matcher(url).matches()) {
            String result = LabUtils.getLabExperimentListCache();
            // An empty or missing cache lets the request go to the network.
            if (!TextUtils.isEmpty(result)) {
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("success")
                        .body(ResponseBody.create(MediaType.parse("application/json"), result))
                        .build();
            }
        }

        return chain.proceed(request);
    }

}
