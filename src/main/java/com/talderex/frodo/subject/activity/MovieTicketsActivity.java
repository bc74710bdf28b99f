/*
 * Shows the movie-ticket screen. It sets up an action bar with up navigation and the ticket title,
 * hosts one MovieTicketsFragment in the container view, and logs a page view on each creation.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieTicketsFragment;
import com.talderex.frodo.utils.Tracker;

public class MovieTicketsActivity extends BaseActivity {
    /**
     * Set in onCreate in both branches: it is either the new instance or the one the fragment
     * manager restored.
     */
    private MovieTicketsFragment ticketsFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MovieTicketsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_movie_ticket_order);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle(R.string.title_movie_ticket);
            supportActionBar.setIcon(R.drawable.transparent);
        }
        // A fresh fragment is added only on first creation. After a restore, the fragment manager
        // has already re-added the old one, so adding again would stack a duplicate in the
        // container.
        if (savedInstanceState == null) {
            ticketsFragment = MovieTicketsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ticketsFragment)
                    .commit();
        } else {
            ticketsFragment = (MovieTicketsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
        }
        // Runs on every onCreate, restores included, so one visit can log more than one page view.
        Tracker.trackPageView(this, "enter_my_movie_ticket");
    }
}
