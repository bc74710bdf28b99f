/*
 * Adds a _sig and _ts pair from ApiSignatureHelper.sign to requests bound for the listed hosts,
 * and passes requests to other hosts through untouched. GET requests get the pair as query
 * parameters. Other methods get it in the body, which is rebuilt for form bodies, multipart bodies
 * and ProgressRequestBody wrappers around either. Each rebuild drops existing _sig and _ts entries
 * before appending fresh ones, so a request signed twice carries one pair, and sets Content-Length
 * to the new body's length. When sign returns null, or the body is absent or of another type, the
 * request proceeds as it came.
 */
package com.talderex.frodo.network;

import android.text.TextUtils;
import android.util.Pair;

import com.mcxiaoke.next.http.ProgressRequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Api请求签名拦截器
 */
public class ApiSignatureInterceptor implements Interceptor {

    /**
     * Filled once from the constructor's list. A null or empty list leaves it empty, and then no
     * request is signed.
     */
    private final List<String> signedHosts = new ArrayList<>();

    public ApiSignatureInterceptor(List<String> signedHosts) {
        if (signedHosts != null && !signedHosts.isEmpty()) {
            this.signedHosts.clear();
            this.signedHosts.addAll(signedHosts);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request != null) {
            String host = request.url().host();
            // Hosts are compared as exact strings with List.contains, so a subdomain of a listed
            // host is not signed.
            if (!signedHosts.contains(host)) {
                return chain.proceed(request);
            }
            if (TextUtils.equals(request.method(), "GET")) {
                // sign sees the request before _sig and _ts are set. setQueryParameter replaces
                // any values already under those names rather than adding a second one.
                Pair<String, String> sig = ApiSignatureHelper.sign(request);
                if(sig != null) {
                    HttpUrl signedUrl = request.url()
                            .newBuilder()
                            .setQueryParameter("_sig", sig.first)
                            .setQueryParameter("_ts", sig.second)
                            .build();
                    request = request.newBuilder().url(signedUrl).build();
                }
            } else {
                RequestBody requestBody = request.body();
                // The wrapper test comes first; its inner body is unwrapped and signed in
                // signProgressRequest.
                if (requestBody != null && requestBody instanceof ProgressRequestBody) {
                    request = signProgressRequest(request);
                } else if (requestBody != null && requestBody instanceof FormBody) {
                    Pair<String, String> sig = ApiSignatureHelper.sign(request);
                    if(sig != null) {
                        FormBody oldFormBody = (FormBody) request.body();
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        int formSize = oldFormBody.size();
                        for (int i = 0; i < formSize; i++) {
                            String name = oldFormBody.name(i);
                            // Keeps every other field in its original order; for example, a=1,
                            // _sig=old, b=2 becomes a=1, b=2 followed by the new _sig and _ts.
                            if (!TextUtils.equals(name, "_sig") && !TextUtils.equals(name, "_ts")) {
                                // name(i) and value(i) return decoded text, which add encodes
                                // again.
                                formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
                            }
                        }
                        formBuilder.add("_sig", sig.first);
                        formBuilder.add("_ts", sig.second);
                        FormBody newFormBody = formBuilder.build();
                        // The rebuilt body goes back under the original verb for PUT and DELETE;
                        // every other method, PATCH included, is rebuilt as POST.
                        if (TextUtils.equals(request.method(), "PUT")) {
                            request = request.newBuilder()
                                    .put(newFormBody)
                                    .removeHeader("Content-Length")
                                    .header("Content-Length", String.valueOf(newFormBody.contentLength()))
                                    .build();
                        } else if (TextUtils.equals(request.method(), "DELETE")) {
                            request = request.newBuilder()
                                    .delete(newFormBody)
                                    .removeHeader("Content-Length")
                                    .header("Content-Length", String.valueOf(newFormBody.contentLength()))
                                    .build();
                        } else {
                            request = request.newBuilder()
                                    .post(newFormBody)
                                    .removeHeader("Content-Length")
                                    .header("Content-Length", String.valueOf(newFormBody.contentLength()))
                                    .build();
                        }
                    }
                } else if (requestBody != null && requestBody instanceof MultipartBody) {
                    request = signMultipartRequest(request);
                }
            }
        }
        // Proceeds with the rebuilt request when signing happened, otherwise with the one that
        // came in.
        return chain.proceed(request);
    }

    /**
     * Unwraps the progress wrapper and re-signs its inner body: an inner form body the same way as
     * intercept, and an inner multipart body the same way as signMultipartRequest. It then wraps
     * the new body with the original listener so upload progress still reaches it. Any other inner
     * type, or a null sign result, returns the request unchanged.
     */
    private static Request signProgressRequest(Request request) {
        ProgressRequestBody oldProgressFormBody = (ProgressRequestBody) request.body();
        if (oldProgressFormBody != null && oldProgressFormBody.requestBody instanceof FormBody) {
            Pair<String, String> sig = ApiSignatureHelper.sign(request);
            if (sig == null) {
                return request;
            } else {
                FormBody oldFormBody = (FormBody) oldProgressFormBody.requestBody;
                FormBody.Builder formBuilder = new FormBody.Builder();
                int formSize = oldFormBody.size();
                for (int i = 0; i < formSize; i++) {
                    String name = oldFormBody.name(i);
                    if (!TextUtils.equals(name, "_sig") && !TextUtils.equals(name, "_ts")) {
                        formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
                    }
                }
                formBuilder.add("_sig", sig.first);
                formBuilder.add("_ts", sig.second);
                FormBody newFormBody = formBuilder.build();
                ProgressRequestBody newProgressFormBody = new ProgressRequestBody(newFormBody, oldProgressFormBody.listener);
                // contentLength can throw IOException. request is assigned only after the whole
                // builder chain succeeds, so the catch returns the original, unsigned request.
                try {
                    if (TextUtils.equals(request.method(), "PUT")) {
                        request = request.newBuilder()
                                .put(newProgressFormBody)
                                .removeHeader("Content-Length")
                                .header("Content-Length", String.valueOf(newProgressFormBody.contentLength()))
                                .build();
                    } else if (TextUtils.equals(request.method(), "DELETE")) {
                        request = request.newBuilder()
                                .delete(newProgressFormBody)
                                .removeHeader("Content-Length")
                                .header("Content-Length", String.valueOf(newProgressFormBody.contentLength()))
                                .build();
                    } else {
                        request = request.newBuilder()
                                .post(newProgressFormBody)
                                .removeHeader("Content-Length")
                                .header("Content-Length", String.valueOf(newProgressFormBody.contentLength()))
                                .build();
                    }
                    return request;
                } catch (Exception ignored) {
                    return request;
                }
            }
        }
        // Reached only when the inner body was not a FormBody. This rebuild always uses post,
        // whatever the original method.
        if (oldProgressFormBody != null && oldProgressFormBody.requestBody instanceof MultipartBody) {
            Pair<String, String> sig = ApiSignatureHelper.sign(request);
            if (sig == null) {
                return request;
            } else {
                MultipartBody oldMultiBody = (MultipartBody) oldProgressFormBody.requestBody;
                // Reusing the old boundary and type keeps the rebuilt body framed like the
                // original.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(oldMultiBody.boundary())
                        .setType(oldMultiBody.type());
                int partSize = oldMultiBody.size();
                for (int i = 0; i < partSize; i++) {
                    MultipartBody.Part part = oldMultiBody.part(i);
                    // Matching is by substring of the whole Content-Disposition value, so a part
                    // whose name or filename merely contains _sig or _ts, such as name="max_ts",
                    // is dropped as well.
                    if (!part.headers().get("Content-Disposition").contains("_sig")
                            && !part.headers().get("Content-Disposition").contains("_ts")) {
                        multipartBuilder.addPart(part);
                    }
                }
                multipartBuilder.addFormDataPart("_sig", sig.first);
                multipartBuilder.addFormDataPart("_ts", sig.second);
                MultipartBody newMultiBody = multipartBuilder.build();
                ProgressRequestBody newProgressRequestBody = new ProgressRequestBody(newMultiBody, oldProgressFormBody.listener);
                try {
                    request = request.newBuilder()
                            .post(newProgressRequestBody)
                            .removeHeader("Content-Length")
                            .header("Content-Length", String.valueOf(newProgressRequestBody.contentLength()))
                            .build();
                    return request;
                } catch (Exception ignored) {
                    return request;
                }
            }
        }
        return request;
    }

    /**
     * Same rebuild as the multipart branch of signProgressRequest, but on a bare MultipartBody
     * with no listener; the result is always a POST.
     */
    private static Request signMultipartRequest(Request request) {
        Pair<String, String> sig = ApiSignatureHelper.sign(request);
        if (sig == null) {
           return request;
        } else {
            MultipartBody oldMultiBody = (MultipartBody) request.body();
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(oldMultiBody.boundary())
                    .setType(oldMultiBody.type());
            int partSize = oldMultiBody.size();
            for (int i = 0; i < partSize; i++) {
                MultipartBody.Part part = oldMultiBody.part(i);
                if (!part.headers().get("Content-Disposition").contains("_sig")
                        && !part.headers().get("Content-Disposition").contains("_ts")) {
                    multipartBuilder.addPart(part);
                }
            }
            multipartBuilder.addFormDataPart("_sig", sig.first);
            multipartBuilder.addFormDataPart("_ts", sig.second);
            MultipartBody newMultiBody = multipartBuilder.build();
            // If contentLength throws, the assignment never happens and the unsigned request is
            // returned.
            try {
                request = request.newBuilder()
                        .post(newMultiBody)
                        .removeHeader("Content-Length")
                        .header("Content-Length", String.valueOf(newMultiBody.contentLength()))
                        .build();
                return request;
            } catch (Exception ignored) {
                return request;
            }
        }
    }
}
