/*
 * Builder fills unset values with defaults: API_HOST, the key from ApiUtils, an empty header map,
 * JsonUtils' Gson, and 20000 ms connect and 30000 ms read timeouts. The get, post, put and delete
 * overloads choose defaults for apikey and auth, add udid and uid, and all funnel into send. send
 * builds an HttpRequest, attaches the Bearer token when allowed, applies configHttpRequest,
 * follows redirect answers and hands the last reply to parseResponse. Setters change the instance
 * for every later request.
 */
package com.talderex.api;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.api.http.HttpRequest;
import com.talderex.api.http.HttpResponse;
import com.talderex.api.http.RequestHeaders;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Session;
import com.talderex.ad.utils.ApiUtils;
import com.talderex.frodo.utils.PrefUtils;
import android.util.Log;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The old API client: builds URLs on the API host and sends GET/POST/PUT/DELETE requests with the
 * apikey, udid and the session's Bearer token, answering the reply body or throwing ApiError.
 * While the app's debug API host setting is on (key_use_debug_api_host), every URL goes to that
 * host (key_debug_api_host) with the scheme of key_debug_use_https, as the current client does.
 */
public class Api {
  private final static String TAG = "Api";
  private final static String API_HOST = "api.example";
  /**
   * Number of requests send makes before giving up on redirects.
   */
  private final static int ENSURE_COUNT = 3;

  private String mHost;
  private String mUdid;
  private String mUserAgent;

  private int mConnectTimeout;
  private int mReadTimeout;

  private boolean mDebug;

  protected Context mContext;

  protected String mKey;
  protected final String mSecret;
  protected Session mSession;

  private String mUid;

  /**
   * The same map the Builder holds; addHeader adds to it, and every request gets its entries.
   */
  protected final Map<String, String> mClientHeaderMap;

  private final Gson mGson;

  private Api(Context context, boolean debug,
       int connectTimeout,
       int readTimeout,
       String apiUrl,
       String apikey,
       String secret,
       String udid,
       String userId,
       String userAgent,
       Map<String, String> clientHeadersMap,
       Session session,
       Gson gson) {
    mContext = context;
    mSession = session;
    mDebug = debug;
    mKey = apikey;
    mSecret = secret;
    mHost = apiUrl;

    mConnectTimeout = connectTimeout;
    mReadTimeout = readTimeout;

    mUdid = udid;
    mUid = userId;

    mClientHeaderMap = clientHeadersMap;

    mGson = gson;
    mUserAgent = userAgent;

    HttpRequest.keepAlive(false);//禁用keep-alive
  }

  public Api setUdid(String udid) {
    mUdid = udid;
    return this;
  }

  public Api setUserAgent(String userAgent) {
    if (mDebug) {
      Log.d(TAG, "User-Agent:" + userAgent);
    }
    this.mUserAgent = userAgent;
    return this;
  }

  /**
   * Also null when the token is null or empty, so the overloads' getSession() != null means a
   * usable token exists.
   */
  public Session getSession() {
    if (mSession != null && mSession.accessToken != null
        && !mSession.accessToken.equals("")) {
      return mSession;
    }
    return null;
  }

  public Api setSession(Session session) {
    mSession = session;
    return this;
  }

  public String getUdid() {
    return mUdid;
  }

  public boolean isDebug() {
    return mDebug;
  }

  public Api setDebug(boolean debug) {
    mDebug = debug;
    // HttpRequest.DEBUG is static, so this also switches debug output for requests of every other
    // Api.
    HttpRequest.DEBUG = debug;
    return this;
  }

  public String getApikey() {
    return mKey;
  }

  public Api setApiKey(String apiKey) {
    mKey = apiKey;
    return this;
  }


  public Api addHeader(String name, String value) {
    mClientHeaderMap.put(name, value);
    return this;
  }

  public Api setApiHost(String hostname) {
    mHost = hostname;
    return this;
  }

  public Api setConnectTimeout(int timeout) {
    mConnectTimeout = timeout;
    return this;
  }

  public Api setReadTimeout(int timeout) {
    mReadTimeout = timeout;
    return this;
  }

  public int getConnectionTimeout() {
    return mConnectTimeout;
  }

  public int getReadTimeout() {
    return mReadTimeout;
  }

  /**
   * Any status of 300 or more throws ApiError with the code and body; below that the body is
   * answered as is.
   */
  public String parseResponse(HttpResponse res) throws ApiError {
    int code = res.getResponseCode();
    if (mDebug) 
        Log.d(TAG, "response=" + res.toString());
    String rawContent = res.getResponseContent();
    if (code >= 300){
        throw new ApiError(code, rawContent);
    }
    return rawContent;
  }

  public String url(String path) {
    return url(path, true);
  }

  public String url(String path, boolean ssl) {
    return url(mHost, path, ssl);
  }

  public String url(String domain, String path, boolean ssl) {
    if (mContext != null && PrefUtils.getBoolean3(mContext, "key_use_debug_api_host", false)) {
      domain = PrefUtils.getString2(mContext, "key_debug_api_host", "staging.app.example");
      ssl = PrefUtils.getBoolean3(mContext, "key_debug_use_https", false);
    }
    StringBuilder sb = new StringBuilder();
    if (ssl) {
      sb.append("https://");
    } else {
      sb.append("http://");
    }
    sb.append(domain);
    // A slash is added only when path lacks one, so "/v2" and "v2" give the same URL.
    if (!path.startsWith("/")) {
      sb.append("/");
    }
    sb.append(path);
    return sb.toString();
  }

  protected String urlWithQueryString(String url, RequestParams params) {
    if (params != null) {
      String paramString = params.getParamString();
      if (!url.contains("?")) {
        url += "?" + paramString;
      } else {
        url += "&" + paramString;
      }
    }
    if (mDebug) 
        Log.d(TAG, "get " + url);
    return url;
  }

  public Gson getGson() {
    return mGson;
  }

  public String get(String path) throws ApiError, IOException {
    return get(path, null);
  }

  public String get(String path, RequestParams params) throws ApiError, IOException {
    // Sends the token only when a usable session exists.
    return get(path, params, getSession() != null);
  }

  /**
   * Unlike the other short forms, this one passes auth false, so no token is sent.
   */
  public String get(String path, RequestParams params,
      RequestHeaders headers) throws ApiError, IOException {
    return get(path, params, headers, false);
  }

  public String get(String path, RequestParams params, boolean auth)
      throws ApiError, IOException {
    return get(path, params, null, auth);
  }

  /**
   * The path is used directly as the request URL. It must therefore be absolute, for example from
   * url(), for the https check and the same-host test in send to hold. apikey is always added;
   * udid and uid only when non-empty.
   */
  public String get(String path, RequestParams params, RequestHeaders headers,
      boolean auth) throws ApiError, IOException {
    if (params == null)
      params = new RequestParams();
    params.put("apikey", mKey);
    if (!TextUtils.isEmpty(mUdid))
      params.put("udid", mUdid);
    if (!TextUtils.isEmpty(mUid))
      params.put("uid", mUid);
    return send("GET", path, path, params, headers, auth);
  }

  /**
   * withapikey is false, so no apikey is sent; auth follows the session.
   */
  public String post(String path, RequestParams params) throws ApiError,
      IOException {
    return post(path, params, false);
  }

  public String post(String path, RequestParams params,
      RequestHeaders headers) throws ApiError, IOException {
    return post(path, params, headers, false);
  }

  public String post(String path, RequestParams params, boolean withapikey)
      throws ApiError, IOException {
    return post(path, params, withapikey, getSession() != null);
  }

  public String post(String path, RequestParams params,
      RequestHeaders headers, boolean withapikey) throws ApiError,
      IOException {
    return post(path, params, headers, withapikey, getSession() != null);
  }

  public String post(String path, RequestParams params, boolean withapikey,
      boolean auth) throws ApiError, IOException {
    return post(path, params, null, withapikey, auth);
  }

  /**
   * A non-empty udid goes into the URL query, not into params, while uid goes into params. The
   * unmodified path is still passed for the same-host test.
   */
  public String post(String path, RequestParams params,
      RequestHeaders headers, boolean withapikey, boolean auth)
      throws ApiError, IOException {
    String url = TextUtils.isEmpty(mUdid) ? path : withUdid(path);
    if (params == null)
      params = new RequestParams();
    if (withapikey) {
      params.put("apikey", mKey);
    }
    if (!TextUtils.isEmpty(mUid))
      params.put("uid", mUid);
    return send("POST", path, url, params, headers, auth);
  }

  public String put(String path, RequestParams params) throws ApiError,
      IOException {
    // Defaults auth to true, unlike get and delete, which follow the session.
    return put(path, params, true);
  }

  public String put(String path, RequestParams params, boolean auth)
      throws ApiError, IOException {
    return put(path, params, null, auth);
  }

  /**
   * PUT and DELETE add no apikey or uid. They test udid only for null, so an empty udid still
   * appends "udid=".
   */
  public String put(String path, RequestParams params, RequestHeaders headers,
      boolean auth) throws ApiError, IOException {
    return send("PUT", path, mUdid == null ? path : withUdid(path), params, headers, auth);
  }

  public String delete(String path) throws ApiError, IOException {
    return delete(path, null, getSession() != null);
  }

  public String delete(String path, RequestParams params, boolean auth)
      throws ApiError, IOException {
    return delete(path, params, null, auth);
  }

  public String delete(String path, RequestParams params,
      RequestHeaders headers, boolean auth) throws ApiError, IOException {
    return send("DELETE", path, mUdid == null ? path : withUdid(path), params, headers, auth);
  }

  private String withUdid(String path) {
    return path + (path.contains("?") ? "&udid=" : "?udid=") + mUdid;
  }

  /**
   * Sends the request, following up to ENSURE_COUNT redirects (a GET or DELETE sends its params
   * only in the first URL; the Bearer token goes to https URLs on the host of path), and answers
   * the reply body or throws ApiError.
   */
  private String send(String method, String path, String url, RequestParams params,
      RequestHeaders headers, boolean auth) throws ApiError, IOException {
    // The session is read once, so a setSession during the loop does not affect this call.
    Session sess = getSession();
    // Trace: the first request gets a redirect status, and the second goes to the new URL. If the
    // third also answers a redirect status, the loop ends and IOException is thrown. At most two
    // redirects therefore lead to a returned body.
    for (int i = 0; i < ENSURE_COUNT; i++) {
      HttpRequest req = null;
      try {
        // GET and DELETE pass params only on the first request; POST and PUT resend them to every
        // target.
        if (method.equals("POST"))
          req = HttpRequest.post(url, params);
        else if (method.equals("PUT"))
          req = HttpRequest.put(url, params);
        else if (method.equals("GET"))
          req = HttpRequest.get(url, i == 0 ? params : null);
        else
          req = HttpRequest.delete(url, i == 0 ? params : null);
      } catch (HttpRequest.HttpRequestException e) {
        // The wrapped cause is rethrown so callers see the underlying IOException.
        throw e.getCause();
      }
      if (mDebug) 
          Log.d(TAG, method.toLowerCase() + " url = " + req.getUrl().toString());
      // The token goes only to https URLs, only when auth is asked and a session exists. After a
      // redirect, it goes only when the new URL has the same host as the original path.
      if (url.startsWith("https") && sess != null && auth
          && (i == 0 || isSameHost(url, path))) {
        req.header("Authorization",
            String.format("Bearer %s", sess.accessToken));
      }
      // Called after the Authorization header is set, so client headers, the hook and per-call
      // headers are all applied after it.
      req = configHttpRequest(req, headers);
      printRequest(req, mDebug);
      HttpResponse res = req.getResponse();
      int code = res.getResponseCode();
      // Codes 300 to 307 except 306 count as redirects; the next URL is read from the response
      // body, not from a header.
      if ((code >= 300) && (code <= 307) && (code != 306)) {
        String resUrl = res.getResponseContent();
        url = resUrl;
        if (mDebug) 
            Log.d(TAG, "redirect url = " + url);
        continue;
      } else {
        return parseResponse(res);
      }
    }
    throw new IOException("redirect too many");
  }

  private static boolean isSameHost(String url, String original) {
    try {
      String host = new URL(url).getHost();
      String base = new URL(original).getHost();
      return host != null && host.equalsIgnoreCase(base);
    } catch (MalformedURLException e) {
      return false;
    }
  }

  protected HttpRequest configHttpRequest(HttpRequest req,
      Map<String, String> headers) {
    req.setConnectTimeout(mConnectTimeout);
    req.setReadTimeout(mReadTimeout);
    // Client-wide headers come first, then the fixed settings and the hook, and per-call headers
    // last.
    for (Map.Entry<String, String> entry : mClientHeaderMap.entrySet()) {
      req.header(entry.getKey(), entry.getValue());
    }
    req.setUserAgent(mUserAgent).followRedirects(true)
       .acceptCharset("UTF-8").acceptGzipEncoding();
    // The hook's config runs on every request before trustAll is asked; when trustAll answers
    // true, trustAllHosts and trustAllCerts are called on that request.
    if (mOnConfigHttpRequest != null) {
      mOnConfigHttpRequest.config(req);
      if (mOnConfigHttpRequest.trustAll(req)) {
        req.trustAllHosts().trustAllCerts();
      }
    }
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        req.header(entry.getKey(), entry.getValue());
      }
    }
    return req;
  }

  public static class Builder {
    private final Context mContext;

    protected Session mSession;
    private String mUserAgent;
    protected Map<String, String> mClientHeaderMap;
    private boolean mDebug = false;

    protected String mKey;
    protected String mSecret;
    private String mUdid;
    private String mUid;
    private String mHost;

    private Gson mGson;

    // in millis
    private int mConnectTimeout;
    private int mReadTimeout;

    public Builder(Context context) {
      mContext = context;
      // -1 marks an unset timeout; build replaces any negative value with its default, while 0 is
      // kept.
      mConnectTimeout = -1;
      mReadTimeout = -1;
    }

    public Builder setHost(String url) {
      mHost = url;
      return this;
    }

    public Builder setApiKey(String key) {
      mKey = key;
      return this;
    }

    public Builder setSession(Session session) {
      mSession = session;
      return this;
    }

    public Builder setUserAgent(String userAgent) {
      mUserAgent = userAgent;
      return this;
    }

    public Builder setDebug(boolean debug) {
      mDebug = debug;
      return this;
    }

    public Builder setUuid(String udid) {
      mUdid = udid;
      return this;
    }

    public Builder setUid(String userId) {
      mUid = userId;
      return this;
    }

    public Builder setConnectTimeout(int timeout) {
      mConnectTimeout = timeout;
      return this;
    }

    public Builder setReadTimeout(int timeout) {
      mReadTimeout = timeout;
      return this;
    }

    /**
     * Defaults are written into the builder's own fields, so later builds reuse them, and every
     * Api built from one builder shares the same header map.
     */
    public Api build() {
      if (mHost == null) {
        mHost = API_HOST;
      }
      if (mKey == null) {
        mKey = ApiUtils.getApiKey(mContext);
      }
      if (null == mClientHeaderMap) {
        mClientHeaderMap = new HashMap<String, String>();
      }
      if (null == mGson) {
        mGson = JsonUtils.getGson();
      }

      if (mConnectTimeout < 0) {
        mConnectTimeout = 20000;
      }
      if (mReadTimeout < 0) {
        mReadTimeout = 30000;
      }

      return new Api(mContext, mDebug,
          mConnectTimeout, mReadTimeout, mHost, mKey, mSecret, mUdid, mUid,
          mUserAgent, mClientHeaderMap, mSession, mGson);
    }
  }

  /**
   * Lets the app adjust each request in configHttpRequest and decide per request whether
   * trustAllHosts and trustAllCerts are applied.
   */
  public interface OnConfigHttpRequest {
    public void config(com.talderex.api.http.HttpRequest req);

    public boolean trustAll(com.talderex.api.http.HttpRequest req);
  }

  private OnConfigHttpRequest mOnConfigHttpRequest;

  public void setOnConfigHttpRequest(OnConfigHttpRequest onConfigHttpRequest) {
    mOnConfigHttpRequest = onConfigHttpRequest;
  }

  /**
   * print request
   * @param req
   * @param debug
   */
  private void printRequest(HttpRequest req,boolean debug){
    // Logs every value of every request header, one line each, only when debug is true.
    if (debug) {
      Log.d(TAG, "=============== HttpRequest header Begin ========================");
      Map<String, List<String>> map = req.getHeaders();
      if (map != null) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
          if (entry != null && entry.getValue() != null && entry.getValue().size() > 0) {
            for (String value : entry.getValue()) {
              Log.d(TAG, entry.getKey() + ": " + value);
            }
          }
        }
      }
      Log.d(TAG, "=============== HttpRequest header End ========================");
    }
  }
}
