/*
 * Builds token-endpoint requests that sign a user in or renew a session, each returning an unsent
 * HttpRequest whose result is a Session. Every public factory follows the same order:
 * getRequestBuilder adds the shared client parameters and the response handling, then exactly one
 * wrapper method adds the grant-specific parameters, then the builder is built. The raw response
 * body is parsed as JSON into a Session, and a parse failure is reported as a FrodoError with code
 * -4.
 */
package com.talderex.frodo.baseproject.account;

import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.zeno.transformer.StringTransformer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {

    /**
     * Shared setup for every login request: the target URL, the client credential and redirect
     * parameters, and the disable_account_create flag. It also wraps the caller's Session listener
     * in a String listener that does the JSON parsing.
     */
    private static HttpRequest.Builder getRequestBuilder(final Listener<Session> listener,
                                                     final ErrorListener errorListener,
                                                     boolean disableAccountCreate) {

        Listener<String> responseListener = new Listener<String>() {
            public final void onSuccess(String r) {
                // With a null listener the body is neither parsed nor checked, so a malformed
                // response raises no error through this path.
                if (listener != null) {
                    try {
                        JSONObject object = new JSONObject(r);
                        listener.onSuccess(new Session(object));
                    } catch (JSONException e) {
                        if (errorListener != null) {
                            // Parse failures reach the caller only through errorListener; if it is
                            // null, the failure is dropped and neither callback runs.
                            errorListener.onError(new FrodoError(e, -4));
                        }
                    }
                }
            }
        };

        HttpRequest.Builder builder = new HttpRequest.Builder()
                .method(1)
                .url("https://auth.example/service/auth2/token");
        builder.listener = responseListener;
        builder.errorListener = errorListener;
        // The StringTransformer matches the Listener<String> above, so the body is handed over as
        // a String and parsed here rather than mapped straight to Session.
        builder = builder.transformer(new StringTransformer());
        wrapperApiKey(builder);
        // The flag is always sent, as the literal "true" or "false". Only the openid overload of
        // login passes the caller's value; every other factory sends "false".
        if (disableAccountCreate) {
            builder.param("disable_account_create", "true");
        } else {
            builder.param("disable_account_create", "false");
        }
        return builder;
    }

    private static void wrapperUserNameAndPassword(HttpRequest.Builder builder,
                                                   String userName,
                                                   String password) {
        // Each wrapper sets a different grant_type, so calling two wrappers on one builder would
        // mix two grants in a single request.
        builder.param("grant_type", "password")
                .param("username", userName)
                .param("password", password);
    }

    private static void wrapperOAuth(HttpRequest.Builder builder, String oauthCode) {
        builder.param("grant_type", "authorization_code").param("code", oauthCode);
    }

    private static void wrapperApiKey(HttpRequest.Builder builder) {
        builder.param("client_id", FrodoUtils.getAesKey())
                .param("client_secret", FrodoUtils.getAesIv())
                .param("redirect_uri", FrodoUtils.getOauthCallbackUrl());
    }

    private static void wrapperOpenId(HttpRequest.Builder builder,
                                      String openId,
                                      String source,
                                      String openIdType,
                                      String openIdAppId,
                                      String openIdAccessToken) {
        builder.param("grant_type", "openid")
                .param("openid", openId)
                .param("source", source)
                .param("openid_type", openIdType)
                .param("openid_appid", openIdAppId)
                .param("openid_access_token", openIdAccessToken);
    }

    private static void wrapperCode(HttpRequest.Builder builder, String code) {
        builder.param("grant_type", "web_register")
                .param("login_code", code);
    }

    private static void wrapperRelogin(HttpRequest.Builder builder, Session session) {
        // Reads refreshToken without a null check; relogin checks it before this is reached.
        builder.param("grant_type", "refresh_token")
                .param("refresh_token", session.refreshToken);}

    /**
     * Password grant: username and password are sent as plain form parameters next to the shared
     * client parameters.
     */
    public static HttpRequest<Session> login(
            String userName,
            String password,
            final Listener<Session> listener,
            final ErrorListener errorListener) {
        HttpRequest.Builder<Session> builder = getRequestBuilder(listener, errorListener, false);
        wrapperUserNameAndPassword(builder, userName, password);
        return builder.build();
    }

    /**
     * Authorization-code grant; it is told apart from the other overloads only by its single
     * String parameter.
     */
    public static HttpRequest<Session> login(
            String oauthCode,
            final Listener<Session> listener,
            final ErrorListener errorListener) {
        HttpRequest.Builder<Session> builder = getRequestBuilder(listener, errorListener, false);
        wrapperOAuth(builder, oauthCode);
        return builder.build();
    }

    /**
     * The argument order differs from wrapperOpenId: accessToken is the second parameter here but
     * is passed last, and appId is sent as openid_appid.
     */
    public static HttpRequest<Session> login(
            String openId,
            String accessToken,
            String source,
            String openIdType,
            String appId,
            boolean disableAccountCreate,
            final Listener<Session> listener,
            final ErrorListener errorListener) {
        HttpRequest.Builder<Session> builder = getRequestBuilder(listener, errorListener, disableAccountCreate);
        wrapperOpenId(builder, openId, source, openIdType, appId, accessToken);
        return builder.build();
    }

    /**
     * Uses the web_register grant and sends the code as login_code rather than code.
     */
    public static HttpRequest<Session> loginWithCode(
            String code,
            final Listener<Session> listener,
            final ErrorListener errorListener) {
        HttpRequest.Builder<Session> builder = getRequestBuilder(listener, errorListener, false);
        wrapperCode(builder, code);
        return builder.build();
    }

    public static HttpRequest<Session> relogin(
            Session session,
            final Listener<Session> listener,
            final ErrorListener errorListener) {
        // Fails fast with a NullPointerException, so no request is ever built with a missing
        // refresh_token.
        if (session == null || session.refreshToken == null) {
            throw new NullPointerException("refreshToken can not be null");
        }
        HttpRequest.Builder<Session> builder = getRequestBuilder(listener, errorListener, false);
        wrapperRelogin(builder, session);
        return builder.build();
    }
}
