/*
 * Reads a JSON "Frodo-Extra" header from each successful response and acts on its two fields: it
 * opens the solution URI and toasts the message. The response is returned unmodified in every
 * case. Unsuccessful responses, and responses without the header, skip parsing entirely.
 */
package com.talderex.frodo.baseproject.network;

import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ExtraInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes out first; only the response headers are inspected.
        Response response = chain.proceed(request);
        String json = response.header("Frodo-Extra");
        if (!response.isSuccessful() || TextUtils.isEmpty(json)) {
            return response;
        }
        FrodoExtra extra =  GsonHelper.getGson().fromJson(json, FrodoExtra.class);
        if (extra != null) {
            // The two actions are independent, so a header with only a message still shows the
            // toast.
            if (!TextUtils.isEmpty(extra.solutionUri)) {
                Utils.openUri(extra.solutionUri);
            }
            if (!TextUtils.isEmpty(extra.message)) {
                Toaster.showText(AppContext.getApplication(), extra.message, this);
            }
        }

        return response;
    }
}
