/*
 * Checks that DoubanTokenHelper does not hand an expired cached upload token to a getUploadToken
 * callback. The token is put straight into the singleton's token field. Only tokens given to
 * onSuccess are collected, so the test passes whether the helper fetches another token, fails, or
 * answers later.
 */
package com.talderex.videouploader.uploader;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.talderex.frodo.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubanTokenHelperTest {

    @Test
    public void expiredCachedTokenIsNotHandedOut() {
        AppContext.init(RuntimeEnvironment.getApplication());
        FrodoUploadToken expired = new FrodoUploadToken();
        expired.operator = "op";
        expired.token = "t";
        expired.uriPrefix = "/p";
        expired.bucket = "b";
        // expireAt is epoch seconds as a string: currentTimeMillis / 1000 - 60, one minute in the
        // past.
        expired.expireAt = String.valueOf(System.currentTimeMillis() / 1000 - 60);
        DoubanTokenHelper.getInstance().token = expired;
        final List<FrodoUploadToken> given = new ArrayList<>();

        DoubanTokenHelper.getInstance().getUploadToken(new DoubanTokenHelper.TokenCallback() {
            @Override
            public void onSuccess(FrodoUploadToken token) {
                given.add(token);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });

        assertFalse(given.contains(expired));
    }
}
