/*
 * Adds the caller's token and a shared set of client parameters to requests for three API hosts
 * and leaves other hosts untouched. intercept chooses requests by host. decorateRequest adds a
 * Bearer Authorization header when a token exists; for POST, PUT and DELETE it then rebuilds the
 * body through rebuildRequestBody, and for other methods it rewrites the URL to https and appends
 * query parameters. Each addition is skipped when the caller already set that name, so explicit
 * values win. Exceptions from the rest of the chain are rethrown as IOException.
 */
package com.talderex.frodo.baseproject.rexxar.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.interprocess.BaseProcessorManager;
import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.DeviceUtils;
import com.talderex.rexxar.utils.MD5Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RexxarApiDecorator implements Interceptor {

    /**
     * http header
     */
    private static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * 包装请求
     * 会自动添加成功放入token和apikey参数
     *
     * @return 包装后的请求
     */
    private Request decorateRequest(Request request) {
        Request.Builder builder = request.newBuilder();

        String accessToken = BaseProcessorManager.getAccessToken2();
        if (!TextUtils.isEmpty(accessToken)) {
            // E.g. token abc gives "Bearer abc"; header() replaces any Authorization value the
            // request already had.
            String authorization = String.format("Bearer %1$s", accessToken);
            builder.header(HEADER_AUTHORIZATION, authorization);
        }

        // Body methods return here, so their URL keeps its scheme and gets no query parameters;
        // the common fields go into the body instead.
        if (request.method().equalsIgnoreCase("POST")) {
            try {
                RequestBody requestBody = rebuildRequestBody(request);
                // Content-Length is reset to the new body's length because the added fields change
                // it; a non-form body keeps its original body and length.
                return builder.post(requestBody)
                        .removeHeader("Content-Length")
                        .header("Content-Length", String.valueOf(requestBody.contentLength()))
                        .build();
            } catch (Exception e) {
                // If rebuilding or measuring the body throws, the request goes on with only the
                // Authorization change.
                return builder.build();
            }
        } else if (request.method().equalsIgnoreCase("PUT")) {
            try {
                RequestBody requestBody = rebuildRequestBody(request);
                return builder.put(requestBody)
                        .removeHeader("Content-Length")
                        .header("Content-Length", String.valueOf(requestBody.contentLength()))
                        .build();
            } catch (Exception e) {
                return builder.build();
            }
        } else if (request.method().equalsIgnoreCase("DELETE")) {
            try {
                RequestBody requestBody = rebuildRequestBody(request);
                return builder.delete(requestBody)
                        .removeHeader("Content-Length")
                        .header("Content-Length", String.valueOf(requestBody.contentLength()))
                        .build();
            } catch (Exception e) {
                return builder.build();
            }
        }

        String url = request.url().toString();
        Uri uri = Uri.parse(url);

        // uri reads the original parameters while uriBuilder collects the additions, so each check
        // sees what the caller sent, not what was just appended.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        // Every decorated request without a body is sent over https, whatever scheme it came with.
        uriBuilder.scheme("https");
        // A parameter is appended only when it is absent or empty in the query, e.g. a URL with
        // ?device_id=x keeps x and gets no second device_id.
        if (!TextUtils.isEmpty(FrodoUtils.getDeviceId()) && TextUtils.isEmpty(uri.getQueryParameter("device_id"))) {
            uriBuilder.appendQueryParameter("device_id", FrodoUtils.getDeviceId());
        }
        // os_rom is added without checking its value, and udid below is checked only for null, so
        // an empty udid is still sent.
        if (TextUtils.isEmpty(uri.getQueryParameter("os_rom"))) {
            uriBuilder.appendQueryParameter("os_rom", Utils.getRomName());
        }
        String udid = FrodoApi.getInstance().zenoConfig.udid;
        String apikey = FrodoApi.getInstance().zenoConfig.apiKey;
        String channel = FrodoApi.getInstance().zenoConfig.channel;
        if (udid != null && TextUtils.isEmpty(uri.getQueryParameter("udid"))) {
            uriBuilder.appendQueryParameter("udid",  udid);
        }
        if (!TextUtils.isEmpty(apikey) && TextUtils.isEmpty(uri.getQueryParameter("apikey"))) {
            uriBuilder.appendQueryParameter("apikey", apikey);
        }
        if (!TextUtils.isEmpty(channel) && TextUtils.isEmpty(uri.getQueryParameter("channel"))) {
            uriBuilder.appendQueryParameter("channel", channel);
        }

        // The three device values below are sent only as MD5Utils.md5 hashes, under apple,
        // icecream and mooncake.
        String appleId = DeviceUtils.getAppleId(com.talderex.frodo.utils.AppContext.getInstance());
        if (!TextUtils.isEmpty(appleId)) {
            if (TextUtils.isEmpty(uri.getQueryParameter("apple"))) {
                String md5 = MD5Utils.md5(appleId);
                uriBuilder.appendQueryParameter("apple", md5);
            }
        }

        // 添加icecream校验
        String idfa = DeviceUtils.getIdfa(com.talderex.frodo.utils.AppContext.getInstance());
        if (!TextUtils.isEmpty(idfa)) {
            if (TextUtils.isEmpty(uri.getQueryParameter("icecream"))) {
                String md5 = MD5Utils.md5(idfa);
                uriBuilder.appendQueryParameter("icecream", md5);
            }
        }

        String vivoOAID = DeviceUtils.getVivoOaid(com.talderex.frodo.utils.AppContext.getInstance());
        if (!TextUtils.isEmpty(vivoOAID) && TextUtils.isEmpty(uri.getQueryParameter("mooncake"))) {
            String md5VivoOAID = MD5Utils.md5(vivoOAID);
            uriBuilder.appendQueryParameter("mooncake", md5VivoOAID);
        }

        String eventlocId = null;
        // The event location's id is preferred; with no event location or an empty id, the default
        // location's id is used, so loc_id is added unless that id is empty too.
        Location eventLocation = BaseProcessorManager.getEventLocation();
        if (eventLocation != null) {
            eventlocId = eventLocation.id;
        }

        if (TextUtils.isEmpty(eventlocId)) {
            // 此处等同于没有切换的位置
            eventlocId = com.talderex.frodo.fangorns.model.Location.defaultLocation().id;
        }

        if (!TextUtils.isEmpty(eventlocId)) {
            // 此处判断是否有 loc_id
            if (TextUtils.isEmpty(uri.getQueryParameter("loc_id"))) {
                uriBuilder.appendQueryParameter("loc_id", eventlocId);
            }
        }

        return builder.url(uriBuilder.toString()).build();
    }

    private RequestBody rebuildRequestBody(Request request) {
        // A non-form body, e.g. JSON, passes through unchanged; a form body or no body becomes a
        // new form holding the old fields in order plus any missing common fields.
        if (request.body() != null && !(request.body() instanceof FormBody)) {
            return request.body();
        }
        FormBody oldFormBody = null;
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (request.body() != null && request.body() instanceof FormBody) {
            oldFormBody = (FormBody) request.body();
            for (int i = 0; i < oldFormBody.size(); i++) {
                formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
            }
        }
        if (!TextUtils.isEmpty(FrodoUtils.getDeviceId()) && !hasFormField(oldFormBody, "device_id")) {
            formBuilder.add("device_id", FrodoUtils.getDeviceId());
        }
        if (!hasFormField(oldFormBody, "os_rom")) {
            formBuilder.add("os_rom", Utils.getRomName());
        }
        String udid = FrodoApi.getInstance().zenoConfig.udid;
        String apikey = FrodoApi.getInstance().zenoConfig.apiKey;
        String channel = FrodoApi.getInstance().zenoConfig.channel;
        if (udid != null && !hasFormField(oldFormBody, "udid")) {
            formBuilder.add("udid", udid);
        }
        // Unlike the query path, apikey here is added when non-null even if it is empty.
        if (apikey != null && !hasFormField(oldFormBody, "apikey")) {
            formBuilder.add("apikey", apikey);
        }
        if (!TextUtils.isEmpty(channel) && !hasFormField(oldFormBody, "channel")) {
            formBuilder.add("channel", channel);
        }
        // In a body, loc_id comes from the user location, not from the event location used for
        // queries, and has no default fallback.
        Location location = BaseProcessorManager.getUserLocation();
        if (location != null && !hasFormField(oldFormBody, "loc_id")) {
            formBuilder.add("loc_id", location.id);
        }
        return formBuilder.build();
    }

    /**
     * Names must match exactly, case included; a null body (no original form) counts as having no
     * fields, so every common field is added.
     */
    private static boolean hasFormField(FormBody formBody, String key) {
        if (formBody == null || TextUtils.isEmpty(key)) return false;
        int size = formBody.size();
        for (int i = 0; i < size; i++) {
            String name = formBody.name(i);
            if (TextUtils.equals(name, key)) return true;
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (TextUtils.isEmpty(url)) return null;
        Uri uri = Uri.parse(url);
        Request httpRequest = request;
        // Only these exact hosts are decorated; subdomains and the image hosts listed in
        // RexxarConstant pass through unchanged.
        if (TextUtils.equals(uri.getHost(), "app-api.example") ||
                TextUtils.equals(uri.getHost(), "open-api.example") ||
                TextUtils.equals(uri.getHost(), "reader.example")
                ) {
            httpRequest = decorateRequest(request);
        }
        try {
            // Wrapping keeps the Interceptor contract, so an unchecked exception from a later
            // interceptor reaches the caller as an IOException with the original as its cause.
            return chain.proceed(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

}
