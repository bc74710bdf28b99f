/*
 * Wraps an HTTP client for a REST backend: a Builder fills in defaults for host, API key, header
 * map, Gson and timeouts, and the GET, POST, PUT and DELETE overloads each funnel into one full
 * method per verb. Each full method adds identity values (apikey, udid, uid) to the query or form
 * parameters, sends the request, and treats a 3xx code other than 306 as a redirect whose next URL
 * is read from the response body, for at most three attempts. Every attempt passes through
 * configHttpRequest for timeouts and headers. parseResponse turns codes of 300 and above into
 * ApiError. A bearer token from the current Session is attached only over https, and after a
 * redirect only when the host matches the original path.
 */
package com.talderex.ad.api;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.ad.api.http.HttpRequest;
import com.talderex.ad.api.http.HttpResponse;
import com.talderex.ad.api.http.RequestHeaders;
import com.talderex.ad.api.http.RequestParams;
import com.talderex.ad.model.Session;
import com.talderex.ad.utils.ApiUtils;
import com.talderex.ad.utils.L;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Api {
  private final static String TAG = "NatalyaApi";
  private final static String API_HOST = "api.talderex.com";
  /**
   * Maximum attempts per call, counting the first one, so three redirect responses in a row end in
   * an IOException.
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
   * Headers applied to every request by configHttpRequest; addHeader writes into this same map,
   * which is the object handed over by the Builder.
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
      L.d(TAG, "User-Agent:" + userAgent);
    }
    this.mUserAgent = userAgent;
    return this;
  }

  /**
   * A session counts as present only when its access token is non-null and non-empty; the
   * overloads use a null result here to default auth to false.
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

  /**
   * Also writes the static HttpRequest.DEBUG flag, which is not tied to this instance; the
   * constructor does not touch that flag.
   */
  public Api setDebug(boolean debug) {
    mDebug = debug;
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
   * Any code of 300 or more becomes an ApiError carrying the raw body; this includes 306 and codes
   * above 307, which the verb loops do not follow. Lower codes return the body unchanged.
   */
  public String parseResponse(HttpResponse res) throws ApiError {
    int code = res.getResponseCode();
    if (mDebug) 
        L.d(TAG, "response=" + res.toString());
    String rawContent = res.getResponseContent();
    if (code >= 300){
        throw new ApiError(code, rawContent);
    }
    return rawContent;
  }

  /**
   * Defaults to https on the configured host.
   */
  public String url(String path) {
    return url(path, true);
  }

  public String url(String path, boolean ssl) {
    return url(mHost, path, ssl);
  }

  public String url(String domain, String path, boolean ssl) {
    StringBuilder sb = new StringBuilder();
    if (ssl) {
      sb.append("https://");
    } else {
      sb.append("http://");
    }
    sb.append(domain);
    if (!path.startsWith("/")) {
      sb.append("/");
    }
    sb.append(path);
    return sb.toString();
  }

  /**
   * Adds the encoded parameters after "?", or after "&" when the URL already has a query; null
   * params leave the URL as it is.
   */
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
        L.d("NatalyaApi", "get " + url);
    return url;
  }

  public Gson getGson() {
    return mGson;
  }

  public String get(String path) throws ApiError, IOException {
    return get(path, null);
  }

  public String get(String path, RequestParams params) throws ApiError, IOException {
    // Auth is on whenever a session with a token exists.
    return get(path, params, getSession() != null);
  }

  public String get(String path, RequestParams params,
      RequestHeaders headers) throws ApiError, IOException {
    // This overload never sends the bearer token.
    return get(path, params, headers, false);
  }

  public String get(String path, RequestParams params, boolean auth)
      throws ApiError, IOException {
    return get(path, params, null, auth);
  }

  /**
   * Writes apikey, and udid and uid when non-empty, into the caller's params object, creating one
   * if params is null.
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
    String url = path;
    Session sess = getSession();
    // Only the first attempt sends params; a redirect URL taken from the server is requested
    // exactly as given.
    for (int i = 0; i < ENSURE_COUNT; i++) {
      HttpRequest req = null;
      try {
        if (i == 0)
          req = HttpRequest.get(url, params);
        else
          req = HttpRequest.get(url);
      } catch (HttpRequest.HttpRequestException e) {
        // Rethrows the cause wrapped in the client's exception, so callers see the checked type
        // this method declares.
        throw e.getCause();
      }
      if (mDebug) 
          L.d(TAG, "get url = " + req.getUrl().toString());
      // The token is sent over https only. On a redirect attempt it is kept only when the current
      // URL's host equals the host of path, so a hop to another host drops it.
      if (url.startsWith("https") && sess != null && auth
          && (i == 0 || isSameHost(url, path))) {
        req.header("Authorization",
            String.format("Bearer %s", sess.accessToken));
      }
      req = configHttpRequest(req, headers);
      printRequest(req, mDebug);
      HttpResponse res = req.getResponse();
      int code = res.getResponseCode();
      // Codes 300 to 307, except 306, count as redirects; e.g. a 302 loops again with the body as
      // the next url, while a 308 or 404 goes to parseResponse and throws.
      if ((code >= 300) && (code <= 307) && (code != 306)) {
        String resUrl = res.getResponseContent();
        url = resUrl;
        if (mDebug) 
            L.d(TAG, "redirect url = " + url);
        continue;
      } else {
        return parseResponse(res);
      }
    }
    // Reached only after ENSURE_COUNT consecutive redirect responses.
    throw new IOException("redirect too many");
  }

  public String post(String path, RequestParams params) throws ApiError,
      IOException {
    // Posts without apikey; auth follows whether a session exists.
    return post(path, params, false);
  }

  public String post(String path, RequestParams params,
      RequestHeaders headers) throws ApiError, IOException {
    // Passes headers through, with withapikey false and auth set by whether a session exists.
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
   * Unlike get, udid goes into the URL query rather than the form params, and apikey is added only
   * when withapikey is true.
   */
  public String post(String path, RequestParams params,
      RequestHeaders headers, boolean withapikey, boolean auth)
      throws ApiError, IOException {
    String url = path;
    if (!TextUtils.isEmpty(mUdid)) {
      if (path.contains("?")) {
        url = url + "&udid=" + mUdid;
      } else {
        url = url + "?udid=" + mUdid;
      }
    }
    if (params == null)
      params = new RequestParams();
    if (withapikey) {
      params.put("apikey", mKey);
    }
    if (!TextUtils.isEmpty(mUid))
      params.put("uid", mUid);
    Session sess = getSession();
    for (int i = 0; i < ENSURE_COUNT; i++) {
      HttpRequest req = null;
      try {
        // Params are sent again on every attempt, including redirected ones, unlike in get and
        // delete.
        req = HttpRequest.post(url, params);
      } catch (HttpRequest.HttpRequestException e) {
        throw e.getCause();
      }
      if (url.startsWith("https") && sess != null && auth
          && (i == 0 || isSameHost(url, path))) {
        req.header("Authorization",
            String.format("Bearer %s", sess.accessToken));
      }
      req = configHttpRequest(req, headers);
      printRequest(req, mDebug);
      HttpResponse res = req.getResponse();

      int code = res.getResponseCode();
      if ((code >= 300) && (code <= 307) && (code != 306)) {
        String resUrl = res.getResponseContent();
        url = resUrl;
        if (mDebug) 
            L.d(TAG, "redirect url = " + url);
        continue;
      } else {
        return parseResponse(res);
      }
    }
    throw new IOException("redirect too many");
  }

  public String put(String path, RequestParams params) throws ApiError,
      IOException {
    // Auth defaults to true here, but the token is still sent only when getSession returns a
    // session.
    return put(path, params, true);
  }

  public String put(String path, RequestParams params, boolean auth)
      throws ApiError, IOException {
    return put(path, params, null, auth);
  }

  /**
   * udid is appended whenever it is non-null, even when empty, while get and post skip empty
   * values; apikey and uid are not added.
   */
  public String put(String path, RequestParams params, RequestHeaders headers,
      boolean auth) throws ApiError, IOException {
    String url = path;
    if (mUdid != null) {
      if (path.contains("?")) {
        url = url + "&udid=" + mUdid;
      } else {
        url = url + "?udid=" + mUdid;
      }
    }
    for (int i = 0; i < ENSURE_COUNT; i++) {
      HttpRequest req = null;
      try {
        req = HttpRequest.put(url, params);
      } catch (HttpRequest.HttpRequestException e) {
        throw e.getCause();
      }
      // getSession() is read on each attempt rather than captured once as in get and post.
      if (url.startsWith("https") && getSession() != null && auth
          && (i == 0 || isSameHost(url, path))) {
        req.header("Authorization",
            String.format("Bearer %s", getSession().accessToken));
      }
      req = configHttpRequest(req, headers);
      printRequest(req, mDebug);
      HttpResponse res = req.getResponse();
      int code = res.getResponseCode();
      if ((code >= 300) && (code <= 307) && (code != 306)) {
        String resUrl = res.getResponseContent();
        url = resUrl;
        if (mDebug) 
            L.d(TAG, "redirect url = " + url);
        continue;
      } else {
        return parseResponse(res);
      }
    }
    throw new IOException("redirect too many");
  }

  public String delete(String path) throws ApiError, IOException {
    // Auth follows whether a session exists.
    return delete(path, null, getSession() != null);
  }

  public String delete(String path, RequestParams params, boolean auth)
      throws ApiError, IOException {
    return delete(path, params, null, auth);
  }

  /**
   * Same udid rule as put; params are sent only on the first attempt, as in get.
   */
  public String delete(String path, RequestParams params,
      RequestHeaders headers, boolean auth) throws ApiError, IOException {
    String url = path;
    if (mUdid != null) {
      if (path.contains("?")) {
        url = url + "&udid=" + mUdid;
      } else {
        url = url + "?udid=" + mUdid;
      }
    }
    for (int i = 0; i < ENSURE_COUNT; i++) {
      HttpRequest req = null;
      try {
        if (i == 0)
          req = HttpRequest.delete(url, params);
        else
          req = HttpRequest.delete(url);
      } catch (HttpRequest.HttpRequestException e) {
        throw e.getCause();
      }
      if (mDebug) 
          L.d(TAG, "delete url = " + req.getUrl().toString());
      if (url.startsWith("https") && getSession() != null && auth
          && (i == 0 || isSameHost(url, path))) {
        req.header("Authorization",
            String.format("Bearer %s", getSession().accessToken));
      }
      req = configHttpRequest(req, headers);
      printRequest(req, mDebug);
      HttpResponse res = req.getResponse();
      int code = res.getResponseCode();
      if ((code >= 300) && (code <= 307) && (code != 306)) {
        String resUrl = res.getResponseContent();
        url = resUrl;
        if (mDebug) 
            L.d(TAG, "redirect url = " + url);
        continue;
      } else {
        return parseResponse(res);
      }
    }
    throw new IOException("redirect too many");
  }

  /**
   * Compares host parts ignoring case; a relative or malformed URL on either side returns false,
   * so the token is then withheld.
   */
  private static boolean isSameHost(String url, String original) {
    try {
      String host = new URL(url).getHost();
      String base = new URL(original).getHost();
      return host != null && host.equalsIgnoreCase(base);
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * Runs after the Authorization header is set. Client-wide headers go first, then the hook, then
   * the per-call headers, so per-call values are applied last.
   */
  protected HttpRequest configHttpRequest(HttpRequest req,
      Map<String, String> headers) {
    req.setConnectTimeout(mConnectTimeout);
    req.setReadTimeout(mReadTimeout);
    for (Map.Entry<String, String> entry : mClientHeaderMap.entrySet()) {
      req.header(entry.getKey(), entry.getValue());
    }
    req.setUserAgent(mUserAgent).followRedirects(true)
       .acceptCharset("UTF-8").acceptGzipEncoding();
    // The optional hook can change each request; when its trustAll returns true, trustAllHosts and
    // trustAllCerts are turned on for that request.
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

  /**
   * Collects settings; values left unset get defaults in build().
   */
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

    /**
     * -1 marks both timeouts as unset; build() replaces any negative value, while 0 is kept as
     * given.
     */
    public Builder(Context context) {
      mContext = context;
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
     * Defaults: host API_HOST, key from ApiUtils, an empty HashMap for headers, Gson from
     * JsonUtils, 20000 ms to connect and 30000 ms to read.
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
   * Hook called by configHttpRequest on every attempt; config may change the request, and trustAll
   * decides per request whether trust-all is applied.
   */
  public interface OnConfigHttpRequest {
    public void config(com.talderex.ad.api.http.HttpRequest req);

    public boolean trustAll(com.talderex.ad.api.http.HttpRequest req);
  }

  /**
   * Null until set, and configHttpRequest then skips the hook.
   */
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
    // Logs each value of a multi-valued header on its own line and skips entries with a null or
    // empty value list.
    if (debug) {
      L.d("NatalyaApi", "=============== HttpRequest header Begin ========================");
      Map<String, List<String>> map = req.getHeaders();
      if (map != null) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
          if (entry != null && entry.getValue() != null && entry.getValue().size() > 0) {
            for (String value : entry.getValue()) {
              L.d(TAG, entry.getKey() + ": " + value);
            }
          }
        }
      }
      L.d("NatalyaApi", "=============== HttpRequest header End ========================");
    }
  }
}
