/*
 * Hosts an AccountWebFragment that shows an account web page. The page URL and access token come
 * from the launching intent or, after recreation, from saved state. When neither gives a non-empty
 * URL, a fixed login page is used. Back presses and activity results go to the fragment first, so
 * the web page can consume them.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;

public class AccountWebActivity extends BaseActivity {

    private String url;
    private String accessToken;
    private AccountWebFragment fragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity, and Android
     * requires that flag when starting from a plain Context.
     */
    public static void start(Context context, String signInSrc, String url) {
        Intent intent = new Intent(context, AccountWebActivity.class);
        intent.putExtra("sign_in_src", signInSrc);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches for a result, so the fragment's setResult calls reach the caller under requestCode.
     * No new-task flag is set here, because that flag would stop the result from being delivered.
     */
    public static void startForResult(Activity context, String url, final int requestCode) {
        Intent intent = new Intent(context, AccountWebActivity.class);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForResultWithToken(Activity context, String url, String accessToken, final int requestCode) {
        Intent intent = new Intent(context, AccountWebActivity.class);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startWithToken(Context context, String url, String accessToken) {
        Intent intent = new Intent(context, AccountWebActivity.class);
        intent.putExtra("access_token", accessToken);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black90);
        }
        Intent intent = getIntent();
        // This default stays in place when the intent or saved state holds no URL or an empty one.
        url = "https://accounts.example/app/login";
        if (savedInstanceState == null) {
            final String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            accessToken = intent.getStringExtra("access_token");
        } else {
            final String url = savedInstanceState.getString("url");
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            accessToken = savedInstanceState.getString("access_token");
        }
        // The fragment is created only once. On recreation the FragmentManager has already
        // restored it, so it is looked up by container id instead of being added a second time.
        if (savedInstanceState == null) {
            fragment = AccountWebFragment.newInstance(url, accessToken);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container,
                            fragment, "url").commit();
        } else {
            fragment = ((AccountWebFragment) getSupportFragmentManager().findFragmentById(R.id.content_container));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can rebuild the same page and token after the activity is
        // recreated.
        outState.putString("url", url);
        outState.putString("access_token", accessToken);
    }

    @Override
    public void onBackPressed() {
        if(fragment != null){
            // A true result means the fragment handled back, so the activity stays open.
            if (fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand, and skipped when the fragment is not attached.
        if(fragment != null && fragment.isAdded()){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
