package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.ContentWebView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Event;

/**
 * The whole description of an event (its content with photos and videos), opened by the event
 * page's "load more" where the description can't be expanded in place.
 */
public class EventDescActivity extends BaseActivity {

    public static void launch(Activity activity, Event event) {
        Intent intent = new Intent(activity, EventDescActivity.class);
        intent.putExtra("event", event);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_event_desc);
        Event event = getIntent().getParcelableExtra("event");
        if (event == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(event.title);
        }
        ContentWebView contentWebView = (ContentWebView) findViewById(R.id.content_webview);
        contentWebView.loadContent(event.content, event.photos, event.videos);
    }
}
