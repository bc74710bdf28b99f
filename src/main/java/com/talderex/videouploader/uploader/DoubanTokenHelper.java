/*
 * Supplies an upload token for short-video uploads through one shared instance. That instance
 * caches the token in memory and as JSON in preferences under frodo_token. getUploadToken answers
 * from the cached token when its isInvalid() check returns true. Otherwise it requests a fresh
 * token from the short_video/upload_token API for the logged-in user, stores it and hands it to
 * the callback. Errors are logged and passed to the callback as a message.
 */
package com.talderex.videouploader.uploader;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PrefUtils;

public class DoubanTokenHelper {
    FrodoUploadToken token;
    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to other
     * threads.
     */
    public static volatile DoubanTokenHelper instance;

    private DoubanTokenHelper() {
        // Restores a token persisted by an earlier successful fetch; an empty string means none
        // was saved.
        String jsonToken = PrefUtils.getString2(AppContext.getApplication(), "frodo_token", "");
        if (!TextUtils.isEmpty(jsonToken)) {
            this.token = GsonHelper.getGson().fromJson(jsonToken,
                    FrodoUploadToken.class);
            if (!this.token.isInvalid()) {
                this.token = null;
            }
        }
    }

    public static DoubanTokenHelper getInstance(){
        if(instance == null){
            synchronized (DoubanTokenHelper.class){
                if(instance == null){
                    instance = new DoubanTokenHelper();
                }
            }
        }
        return instance;
    }

    public void getUploadToken(final TokenCallback callback) {
        if (this.token != null && this.token.isInvalid()) {
            // The cached path calls back synchronously on the caller's thread.
            callback.onSuccess(this.token);
            return;
        }

        User user = FrodoAccountManager.getInstance().getUser();
        if (user == null) {
            LogUtils.info("DoubanTokenHelper", "user is not login");
            // With no logged-in user, the request is not sent and neither callback method is
            // invoked.
            return;
        }

        String tokenUrl = Utils.getApiUrl(true, "short_video/upload_token");
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(tokenUrl)
                .method(0)
                .responseType(FrodoUploadToken.class);
        builder.listener = new Listener<FrodoUploadToken>() {
            @Override
            public void onSuccess(FrodoUploadToken fup) {
                // A null result leaves the cache untouched and the callback uncalled.
                if (fup != null) {
                    token = fup;
                    // Persisted so that the constructor of a later instance can restore it.
                    PrefUtils.putString2(AppContext.getApplication(), "frodo_token", GsonHelper.getGson().toJson(token));
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                LogUtils.info("DoubanTokenHelper", "fetch token error: " + ErrorMessageHelper.getErrorMessage(error));
                if (callback != null) {
                    callback.onFailure(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        };

        builder.header("user_id", user.id).submit();
    }

    public interface TokenCallback{
        void onSuccess(FrodoUploadToken token);
        void onFailure(String errorMsg);
    }
}
