/*
 * Answers requests for a fixed set of paths locally: each class names its path in getPath and
 * turns an OkHttp Request into a Response built in memory. Most replies start from successResponse
 * (status 200) and carry a JSON body, while FileUploadApi starts from errorResponse (status 400)
 * when it rejects input. Location, login and tracking data come from BaseProcessorManager,
 * FrodoAccountManager and Tracker. FileUploadApi is the only one that sends a request of its own,
 * through HttpRequest.
 */
package com.talderex.frodo.baseproject.rexxar.toolbox;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.interprocess.BaseProcessorManager;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.rexxar.resourceproxy.network.RexxarContainerAPI;
import com.talderex.zeno.ZenoBuilder;
import com.mcxiaoke.next.http.BodyPart;
import com.mcxiaoke.next.utils.AssertUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrodoContainerAPIs {

    /**
     * Base for successful replies: status 200, message "container api", HTTP/1.1, with no body
     * until the caller adds one; OkHttp's build() needs request, protocol, code and message to be
     * set.
     */
    static Response.Builder successResponse(Request request) {
        Response.Builder builder = new Response.Builder();
        builder.request(request);
        builder.code(200);
        builder.message("container api");
        builder.protocol(Protocol.HTTP_1_1);
        return builder;
    }

    /**
     * Same as successResponse but with status 400; FileUploadApi uses it to reject a call.
     */
    static Response.Builder errorResponse(Request request) {
        Response.Builder builder = new Response.Builder();
        builder.request(request);
        builder.code(400);
        builder.message("container api");
        builder.protocol(Protocol.HTTP_1_1);
        return builder;
    }

    /**
     * Returns the current event location as JSON.
     */
    public static class EventLocationAPI implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/event_location";
        }

        @Override
        public final Response call(Request request) {
            Response.Builder builder = successResponse(request);
            com.talderex.frodo.fangorns.model.Location location = BaseProcessorManager.getEventLocation();
            // With no event location the reply is still 200 but has no body.
            if (location != null) {
                builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), com.talderex.rexxar.utils.GsonHelper.getInstance().toJson(location)));
            }
            return builder.build();
        }
    }

    /**
     * Stores the event location sent by the page and echoes it back.
     */
    public static class SetEventLocationAPI implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/set_event_location";
        }

        @Override
        public final Response call(Request request) {
            Response.Builder builder = successResponse(request);
            try {
                // Only form bodies are read; any other body gives a 200 reply without body and
                // leaves the location unchanged.
                if (request.body() != null && request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();

                    for (int i = 0; i < formBody.size(); i++) {
                        String name = formBody.name(i);
                        // Only the first "loc" field counts: the loop stops there even when its
                        // value is empty, and a non-empty value is stored and sent back unchanged
                        // as the body.
                        if (TextUtils.equals(name, "loc")) {
                            String value = formBody.value(i);
                            if (!TextUtils.isEmpty(value)) {
                                BaseProcessorManager.setEventLocation(value);
                                builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), value));
                            }
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                // A failure while storing still replies 200, with the empty JSON object {} as
                // body.
                e.printStackTrace();
                builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject().toString()));
            }
            return builder.build();
        }
    }

    /**
     * Returns the last known coordinates.
     */
    public static class GeoAPI implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/geo";
        }

        @Override
        public final Response call(Request request) {
            Response.Builder builder = successResponse(request);
            Location location = BaseProcessorManager.getLastGeoLocation();
            if (location != null) {
                JSONObject json = new JSONObject();
                try {
                    // Coordinates are sent as strings, e.g. latitude 39.9 becomes "39.9"; without
                    // a location the reply is an empty 200.
                    json.put("lat", String.valueOf(location.getLatitude()));
                    json.put("lng", String.valueOf(location.getLongitude()));
                    builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If put fails, whatever JSON was built so far is sent, which may lack lng or
                    // both keys.
                    builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
                }
            }
            return builder.build();
        }
    }

    /**
     * Forwards an event and an optional label from a form body to Tracker.
     */
    public static class LogAPI implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/log";
        }

        @Override
        public final Response call(Request request) {
            Response.Builder builder = successResponse(request);
            try {
                if (request.body() != null && request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();
                    String label = "";
                    String event = "";
                    // If a field name is repeated, its last value wins.
                    for (int i = 0; i < formBody.size(); i++) {
                        String name = formBody.name(i);
                        if (TextUtils.equals(name, "event")) {
                            event = formBody.value(i);
                        } else if (TextUtils.equals(name, "label")) {
                            label = formBody.value(i);
                        }
                    }
                    // Nothing is tracked without an event; both values are percent-decoded, so
                    // event=a%20b is tracked as "a b", and a missing label is sent as an empty
                    // string.
                    if (!TextUtils.isEmpty(event)) {
                        Tracker.trackEvent(AppContext.getInstance(), Uri.decode(event), !TextUtils.isEmpty(label) ? Uri.decode(label) : "");
                    }
                }
            } catch (Exception e) {
                // Errors are only logged; the caller gets 200 with no body in every case.
                e.printStackTrace();
            }
            return builder.build();
        }
    }

    /**
     * Reports which of the requested package names are installed on the device.
     */
    public static class AppInstallStateAPI implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/installed_apps";
        }

        @Override
        public final Response call(Request request) {
            // package_names is a comma-separated list, e.g. ?package_names=a.b,c.d checks a.b and
            // c.d; names are not trimmed, so " c.d" is looked up with its space.
            String packageNamesStr = request.url().queryParameter("package_names");
            ArrayList<String> installedPakcageNames = new ArrayList<>();
            if (!TextUtils.isEmpty(packageNamesStr)) {
                String[] packageNames = packageNamesStr.split(",");
                if (packageNames.length > 0) {
                    PackageManager packageManager = AppContext.getApplication().getPackageManager();
                    for (String packageName : packageNames) {
                        try {
                            // An absent package throws NameNotFoundException and is left out; the
                            // result keeps the request order of the found names.
                            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                            if (packageInfo != null) {
                                installedPakcageNames.add(packageName);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Response.Builder builder = successResponse(request);
            JSONObject result = new JSONObject();
            // Both branches produce the same shape, so an empty or missing query yields
            // {"package_names":[]}.
            if (!installedPakcageNames.isEmpty()) {
                try {
                    JSONArray array = new JSONArray();
                    for (String packageName : installedPakcageNames) {
                        array.put(packageName);
                    }
                    result.put("package_names", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result.put("package_names", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString()));
            return builder.build();
        }
    }

    /**
     * Tells the page whether to show its debug console.
     */
    public static class AppDevToolApi implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/dev_tools";
        }

        @Override
        public final Response call(Request request) {
            Response.Builder builder = successResponse(request);
            JSONObject result = new JSONObject();
            // vconsole is true in debug builds or when the dev-tool preference is set for the app.
            boolean isVConsole = BaseProjectModuleApplication.debugMode || BasePrefUtils.isDevTool(AppContext.getApplication());
            try {
                result.put("vconsole", isVConsole);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString()));
            return builder.build();
        }
    }

    /**
     * Reports the connection type.
     */
    public static class NetWorkApi implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/network";
        }

        @Override
        public final Response call(Request request) {
            Response.Builder builder = successResponse(request);
            JSONObject result = new JSONObject();
            try {
                // Any state in which isWifi returns false is reported as wwan.
                if (NetworkUtils.isWifi(AppContext.getApplication())) {
                    result.put("status", "wifi");
                } else {
                    result.put("status", "wwan");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString()));
            return builder.build();
        }
    }

    /**
     * Uploads a local file to the API host for the page. The other form fields are sent as
     * multipart parts, and the server's text comes back as the body of a 200 reply, or an error
     * JSON comes back with status 400.
     */
    public static class FileUploadApi implements RexxarContainerAPI {

        @Override
        public final String getPath() {
            return "/file_upload";
        }

        @Override
        public final Response call(Request request) {
            // Checks run in a fixed order and the first failure answers; all of them here report
            // code 1000.
            if (!FrodoAccountManager.getInstance().isLogin()) {
                return buildErrorResponse(request, "not login", "not login", 1000);
            }

            if (!(request.body() instanceof FormBody)) {
                return buildErrorResponse(request, "request body is not a form", "request body is not a form", 1000);
            }
            FormBody body = (FormBody) request.body();

            // If a field name is repeated, the map keeps its last value.
            Map<String, String> paramMap = new HashMap<>();
            for (int i = 0; i < body.size(); i++) {
                paramMap.put(body.name(i), body.value(i));
            }

            String uploadUrl = paramMap.get("upload_url");
            String uploadParamKey = paramMap.get("upload_param_key");
            // An absent or empty upload_param_key falls back to "file".
            if (TextUtils.isEmpty(uploadParamKey)) {
                uploadParamKey = "file";
            }
            String localFilePath = paramMap.get("local_file_path");

            if (TextUtils.isEmpty(uploadParamKey)) {
                return buildErrorResponse(request, "upload_param_key is null", "upload_param_key is null", 1000);
            }
            if (TextUtils.isEmpty(uploadUrl)) {
                return buildErrorResponse(request, "upload_url is null", "upload_url is null", 1000);
            }
            if (TextUtils.isEmpty(localFilePath)) {
                return buildErrorResponse(request, "local_file_path is null", "local_file_path is null", 1000);
            }
            if (!"POST".equalsIgnoreCase(request.method())) {
                return buildErrorResponse(request, "method is not POST", "method is not POST", 1000);
            }
            // upload_url must parse to exactly the host from Utils.getApiHost(); a URL without a
            // host, or on any other host, is refused.
            if (!TextUtils.equals(Uri.parse(uploadUrl).getHost(), Utils.getApiHost())) {
                return buildErrorResponse(request, "upload_url is not on the api host", "upload_url is not on the api host", 1000);
            }
            String filePath = localFilePath;
            if (localFilePath.startsWith("file:")) {
                filePath = Uri.parse(localFilePath).getPath();
            } else if (localFilePath.startsWith("content:")) {
                filePath = IOUtils.getPathFromUri(AppContext.getApplication(), Uri.parse(localFilePath));
            }
            // A path that could not be resolved (null) becomes an empty File, which fails the
            // exists check below.
            File uploadFile = new File(filePath != null ? filePath : "");
            // The file must exist, be readable and resolve inside shared storage; the error text
            // includes the resolved path.
            if (!uploadFile.exists() || !uploadFile.canRead() || !isOnSharedStorage(uploadFile)) {
                return buildErrorResponse(request, "local file can not access : " + filePath, "local file can not access : " + filePath, 1000);
            }

            HttpRequest.Builder<String> httpRequestBuilder = new HttpRequest.Builder<String>()
                    .url(uploadUrl)
                    .method(1)
                    .responseType(String.class);
            // reserved keys are skipped, every other non-empty field is sent as a form part
            for (String key : paramMap.keySet()) {
                if (TextUtils.equals(key, "upload_url")) {

                } else if (TextUtils.equals(key, "upload_param_key")) {

                } else if (TextUtils.equals(key, "local_file_path")) {

                } else if (TextUtils.equals(key, "_rexxar_method")) {

                } else {
                    String formValue = paramMap.get(key);
                    if (!TextUtils.isEmpty(formValue)) {
                        // Keys are percent-encoded unless Utils.isEncoded says they already are,
                        // so a key is not encoded twice.
                        if (!Utils.isEncoded(key)) {
                            key = Uri.encode(key);
                        }
                        ZenoBuilder zenoBuilder = httpRequestBuilder.zenoBuilder;
                        // getBytes() uses the platform default charset, which on Android is UTF-8.
                        byte[] bytes = formValue.getBytes();
                        String contentType = HttpRequest.getFormContentType();
                        AssertUtils.hasText(key, "name must not be null or empty.");
                        AssertUtils.notNull(bytes, "bytes must not be null.");
                        // Each part is added directly to the builder's zenoBuilder params with
                        // HttpRequest's form content type and no file name.
                        BodyPart part = BodyPart.create(key, bytes, contentType, null);
                        zenoBuilder.params.addPart(part);
                    }
                }

            }
            // The file goes in last, under uploadParamKey, as application/octet-stream with its
            // own name, e.g. key "file" and name "a.jpg".
            httpRequestBuilder.file(uploadParamKey, uploadFile, "application/octet-stream",
                    uploadFile.getName());

            try {
                // The string returned by executeSync is passed back unchanged as the body of a 200
                // reply and labelled JSON whatever its content.
                String result = httpRequestBuilder.build().executeSync();
                Response.Builder builder = successResponse(request);
                builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), result));
                return builder.build();
            } catch (FrodoError frodoError) {
                frodoError.printStackTrace();
                if (frodoError.apiError != null) {
                    return buildErrorResponse(request, frodoError.apiError.message, frodoError.apiError.localizedMessage, frodoError.apiError.code);
                } else {
                    String error = ErrorMessageHelper.getErrorMessage(frodoError);
                    return buildErrorResponse(request, error, error, 1000);
                }
            }
        }

        // only files of the shared storage, where picked and taken photos are, may be uploaded
        private static boolean isOnSharedStorage(File file) {
            try {
                // Comparing canonical paths resolves .. segments and symbolic links before the
                // prefix test, and the added separator stops a sibling whose name only starts the
                // same, e.g. /storage/emulated/01, from matching /storage/emulated/0.
                return file.getCanonicalPath().startsWith(
                        Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator);
            } catch (IOException e) {
                // A path that cannot be resolved counts as outside shared storage.
                return false;
            }
        }

        /**
         * Builds the error body with code 1000 and with msg also used as localized_message;
         * buildErrorResponse then overwrites those two fields.
         */
        private static JSONObject buildErrorJson(Request originRequest, String msg) {
            JSONObject json = new JSONObject();
            try {
                json.put("request", originRequest.method() + " " + originRequest.url());
                json.put("msg", msg);
                json.put("code", 1000);
                json.put("localized_message", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Replies 400 with JSON fields request, msg, code and localized_message; exceptionMsg goes
         * into msg and msg goes into localized_message.
         */
        private Response buildErrorResponse(Request originRequest, String exceptionMsg, String msg, int code) {
            Response.Builder builder = errorResponse(originRequest);
            JSONObject json = buildErrorJson(originRequest, exceptionMsg);
            try {
                json.put("code", code);
                json.put("localized_message", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
            return builder.build();
        }
    }
}
