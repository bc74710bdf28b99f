/*
 * Hosts the full topic intro page in a swipeable FrodoRexxarFragment. The page's topic_type is
 * taken from the uri extra and defaults to normal. On creation the activity also posts bus event
 * 1119, which makes an open TopicCreateHintFragment dismiss itself, so the intro page replaces the
 * hint instead of stacking over it.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.utils.BusProvider;

public class TopicCreateIntroActivity extends BaseActivity {

    public static void startIntro(Activity activity, String url) {
        // findActivity returns its argument directly when given an Activity, so in practice this
        // only guards against null.
        Activity ac = findActivity(activity);
        if (ac == null) {
            return;
        }
        Intent intent = new Intent(ac, TopicCreateIntroActivity.class);
        // The same url goes into both page_uri and uri; onCreate reads only uri.
        intent.putExtra("page_uri", url);
        intent.putExtra("uri", url);
        ac.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            // With no intent, no fragment is added and no event is posted.
            return;
        }
        String uri = getIntent().getStringExtra("uri");
        String type = "normal";
        if (!TextUtils.isEmpty(uri)) {
            // type becomes the topic_type query value of the passed uri, or stays normal when that
            // parameter is absent.
            uri = Uri.parse(uri).getQueryParameter("topic_type");
            if (!TextUtils.isEmpty(uri)) {
                type = uri;
            }
        }
        FrodoRexxarFragment fragment = FrodoRexxarFragment.newSwipeInstance(Uri.parse(
                "douban://partial.talderex.com/topic/intro_detail/_content").buildUpon().appendQueryParameter(
                        "topic_type", type).toString());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
        // Closes an open create hint dialog
        BusProvider.getBus().post(new BusProvider.BusEvent(1119, null));
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. A context that is neither an
        // Activity nor a wrapper ends the search with null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }
}
