/*
 * Shows a single-choice list of a series' episodes, posts the picked one on the app bus and
 * closes. start packs the episode count, the current episode and the source into the intent;
 * onCreate builds the rows from them and checks the current row. The click listener then turns a
 * row position back into an episode number before finishing.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an episode of a TV series: "all episodes", then episodes 1 to count. The choice goes out
 * as bus event 5129 with the episode ("integer", -1 for all) and the asking screen ("source").
 */
public class TvEpisodesActivity extends BaseActivity {
    public static final String FORUM_TOPIC_EDIT_ACTIVITY_SOURCE = "forum_topic_edit";

    public static void start(Context context, int episodeCount, int currentEpisode, String source) {
        Intent intent = new Intent(context, TvEpisodesActivity.class);
        intent.putExtra("episode_count", episodeCount);
        intent.putExtra("current_episode", currentEpisode);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no count extra the loop adds nothing, and the list holds only the all-episodes row.
        final int count = getIntent().getIntExtra("episode_count", 0);
        // The default -1 is out of range, so the all-episodes row ends up checked.
        int current = getIntent().getIntExtra("current_episode", -1);
        final String source = getIntent().getStringExtra("source");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_select_episode);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.all_episodes));
        // Episode i lands at row i because row 0 is all episodes; count 3 gives the rows all, 1,
        // 2, 3.
        for (int i = 1; i <= count; i++) {
            items.add(getString(R.string.episode_number, i));
        }
        // Built in code and, once its listener is set, added to fill the base layout's
        // content_container.
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        // A current value outside 1..count, such as 0, -1 or 5 with count 3, checks row 0 instead.
        listView.setItemChecked(current > 0 && current <= count ? current : 0, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Row 0 is sent as -1; any other position is already the episode number, so row 3
                // sends 3.
                bundle.putInt("integer", position == 0 ? -1 : position);
                bundle.putString("source", source);
                BusProvider.getBus().post(new BusProvider.BusEvent(5129, bundle));
                finish();
            }
        });
        ((ViewGroup) findViewById(R.id.content_container)).addView(listView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
