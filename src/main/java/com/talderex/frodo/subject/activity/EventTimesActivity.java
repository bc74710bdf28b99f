/*
 * Shows a titled list of event time strings in a single fragment. start puts the title and the
 * list in the intent. onCreate closes the screen when the list is missing, then sets the up button
 * and the title. It adds the fragment only on a fresh launch; after recreation the fragment
 * manager already holds the existing one.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.EventTimesFragment;

import java.util.ArrayList;

public class EventTimesActivity extends BaseActivity {

    public static void start(Activity activity, String title, ArrayList<String> times) {
        Intent intent = new Intent(activity, EventTimesActivity.class);
        intent.putExtra("com.talderex.frodo.SUBJECT_TITLE", title);
        intent.putStringArrayListExtra("event_available_time", times);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> times = getIntent().getStringArrayListExtra("event_available_time");
        String title = getIntent().getStringExtra("com.talderex.frodo.SUBJECT_TITLE");
        // Only the list is required. A null title is passed to setTitle as it is.
        if (times == null) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(title);

        // Skipped on recreation, so the restored fragment is not replaced by a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, EventTimesFragment.newInstance(times))
                    .commit();
        }

    }
}
