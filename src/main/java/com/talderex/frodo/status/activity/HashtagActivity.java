/*
 * Shows the page for a single hashtag: the name arrives as an intent extra, the hashtag's info is
 * fetched over the network, and once it arrives a HashTagFragment is placed in the content
 * container. The loaded HashtagInfo is shared state, read by the share menu through isShareEnabled
 * and getShareable. invalidateOptionsMenu after the load makes onPrepareOptionsMenu run again,
 * which copies the fragment's toolbar-title flag onto the share menu view. Entering the page is
 * reported to Tracker both on load and from the activity URI.
 */
package com.talderex.frodo.status.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.fragment.HashTagFragment;
import com.talderex.frodo.status.model.feed.HashtagInfo;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class HashtagActivity extends ShareableActivity {

    private String hashtagName;
    /**
     * Stays null until the hashtag info request succeeds, so sharing is off until then.
     */
    HashtagInfo hashtagInfo;
    /**
     * Read by the success callback to tell a fresh start from a restore; holds the onCreate
     * bundle.
     */
    Bundle savedState;

    /**
     * Passing a non-null intent launches that intent first and this page on top of it, so going
     * back from the hashtag page lands on the other intent's screen.
     */
    public static void start(Activity activity, String name, String activityUri, Intent intent) {
        if (intent == null) {
            Intent i = new Intent(activity, HashtagActivity.class);
            i.putExtra("hashtag_name", name);
            i.putExtra("page_uri", activityUri);
            activity.startActivity(i);
        } else {
            Intent[] intents = new Intent[2];
            intents[0] = intent;
            Intent i = new Intent(activity, HashtagActivity.class);
            i.putExtra("hashtag_name", name);
            i.putExtra("page_uri", activityUri);
            intents[1] = i;
            activity.startActivities(intents);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolBar();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setIcon((Drawable) null);
            supportActionBar.setDisplayUseLogoEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(R.string.status_topic_title);
        }
        hashtagName = getIntent().getStringExtra("hashtag_name");

        // With an empty or missing name no request is made, so hashtagInfo stays null and no
        // fragment is added.
        if (!TextUtils.isEmpty(hashtagName)) {
            Listener<HashtagInfo> listener = new Listener<HashtagInfo>() {
                @Override
                public void onSuccess(HashtagInfo result) {
                    // The response may arrive after the user has left, so nothing is touched on a
                    // finishing activity.
                    if(!isFinishing()) {
                        hashtagInfo = result;
                        // The fragment is only added on a fresh start, not when restoring state
                        if (savedState == null){
                            Tracker.trackPageView(HashtagActivity.this, "enter_hashtag_page");
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content_container, HashTagFragment.newInstance(hashtagInfo));
                            ft.commitAllowingStateLoss();
                        }
                        // Makes the menu be prepared again now that the share item can be enabled.
                        invalidateOptionsMenu();
                    }
                }
            };
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Returns true only when the activity is finishing; the result goes back to
                    // the network layer.
                    return isFinishing();
                }
            };
            HttpRequest request = StatusApi.getHashtagInfo(hashtagName, listener, errorListener);
            request.body = (this);
            addRequest(request);
        }
        // The success callback reads this field, so it relies on this assignment running before
        // the response comes back.
        savedState = savedInstanceState;
        String activityUri = this.getActivityUri();
        if (!TextUtils.isEmpty(activityUri)) {
            try {
                JSONObject object = new JSONObject();
                String source = Uri.parse(activityUri).getQueryParameter("source");
                // Only an exact "guangbo_rec" source counts as a recommendation; a missing or
                // different source parameter is logged as "guangbo_feed".
                if (TextUtils.equals(source, "guangbo_rec")) {
                    object.put("source", "guangbo_rec");
                }else {
                    object.put("source", "guangbo_feed");
                }
                object.put("uri", activityUri);
                object.put("name", hashtagName);
                Tracker.trackEvent(this, "enter_hashtag_page", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getSpareActivityUri() {
        // Without a hashtag name the general status URI is used in place of a topic URI.
        if (TextUtils.isEmpty(hashtagName)) {
            return "douban://talderex.com/status";
        }
        return String.format("douban://talderex.com/status/topic\\?name=%s", hashtagName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed on to the fragment in the content container, which otherwise would
        // not receive them.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean isShareEnabled() {
        return hashtagInfo != null;
    }

    @Override
    public final IShareable getShareable() {
        return hashtagInfo;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean flag = super.onPrepareOptionsMenu(menu);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (fragment instanceof HashTagFragment) {
            // Keeps the share menu view's title display in step with the fragment's current flag
            // each time the menu is prepared.
            boolean showToolbarTitle = ((HashTagFragment) fragment).showToolbarTitle;
            if (shareMenuView != null) {
                shareMenuView.setShowToolbarTitle(showToolbarTitle);
            }
        }
        return flag;
    }
}
