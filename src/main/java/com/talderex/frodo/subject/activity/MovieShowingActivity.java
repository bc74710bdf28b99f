/*
 * Hosts a movie collection screen. On a fresh start it fetches the collection item for a fixed
 * key, then adds a MovieCollectionFragment to the content container, registers as a
 * MovieLocationManager listener and asks FrodoLocationManager for the device position. Location
 * reaches the screen through the MovieLocationManager singleton: its current location seeds the
 * fragment and the toolbar city label, and onLocationChanged pushes later changes to both. A city
 * picked from the city list opened from the toolbar is handed to the same manager. The listener
 * added in onCreate is removed in onDestroy.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.location.CityListActivity;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.MovieCollectionFragment;
import com.talderex.frodo.subject.model.subjectcollection.SubjectCollectionItem;
import com.talderex.frodo.subject.util.MovieLocationManager;

public class MovieShowingActivity extends BaseActivity implements MovieLocationManager.LocationUpdateListener {
    /**
     * Null until onCreate finds a restored fragment or the fetch succeeds. onLocationChanged skips
     * the update while it is null or not added.
     */
    MovieCollectionFragment collectionFragment;
    /**
     * Action-view label of the select_city menu item, set in onCreateOptionsMenu. It stays null if
     * that item is absent, and then onPrepareOptionsMenu leaves the menu alone.
     */
    private TextView locationText;
    /**
     * These two are read from the launch intent only on the fresh path. After a restore they keep
     * their defaults, since the fragment already carries its arguments.
     */
    int subjectId;
    String sourceUrl;

    /**
     * Used when there is no intent to stack beneath. It carries only the id, so sourceUrl is null
     * in onCreate and neither url flag is set.
     */
    private static void startById(Activity activity, int id) {
        Intent intent = new Intent(activity, MovieShowingActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    /**
     * Launches with id 0 and an empty url. With an empty url, onCreate passes an empty event
     * source and no relate tip to the fragment.
     */
    public static void start(Activity activity, Intent intent) {
        startWithIdAndUrl(activity, 0, "", intent);
    }

    /**
     * With a non-null intent, both activities are started by one startActivities call with the
     * given intent first. This screen then sits on top, with that activity beneath it.
     */
    public static void startWithIdAndUrl(Activity activity, int id, String url, Intent intent) {
        if (intent == null) {
            startById(activity, id);
            return;
        }
        Intent targetIntent = new Intent(activity, MovieShowingActivity.class);
        targetIntent.putExtra("id", id);
        targetIntent.putExtra("url", url);
        activity.startActivities(new Intent[]{intent, targetIntent});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideDivider();
        // The collection is fetched and the fragment added unless a restored fragment is found by
        // its "movie_collection" tag.
        this.collectionFragment = (MovieCollectionFragment) getSupportFragmentManager().findFragmentByTag("movie_collection");
        if (this.collectionFragment == null) {
            Intent intent = getIntent();
            this.subjectId = intent.getIntExtra("id", 0);
            this.sourceUrl = intent.getStringExtra("url");
            // The key selects which collection item to fetch. Only the item's name is passed on to
            // the fragment.
            HttpRequest<SubjectCollectionItem> request = SubjectApi.getSubjectCollectionItem("movie_monthly_recommend", new Listener<SubjectCollectionItem>() {
                @Override
                public void onSuccess(SubjectCollectionItem collectionItem) {
                    // The reply may arrive after the activity is finishing or destroyed; a null
                    // item adds no fragment, leaving the container empty.
                    if (!MovieShowingActivity.this.isFinishing() && !MovieShowingActivity.this.isDestroyed() && collectionItem != null) {
                        FragmentManager fragmentManager = MovieShowingActivity.this.getSupportFragmentManager();
                        // Guards against a fragment appearing between request and reply. In that
                        // case the path at the end of this block re-reads whatever fragment
                        // occupies the container instead of adding a second one.
                        if (MovieShowingActivity.this.collectionFragment == null) {
                            // Both values come from the source url's query. For example, a url
                            // ending in ?event_source=push&show_movie_tip=true gives sourceTag
                            // "push" and showRelateTip true. show_movie_tip must equal exactly
                            // "true". A non-empty url without event_source yields a null
                            // sourceTag, not an empty one.
                            String sourceTag = TextUtils.isEmpty(MovieShowingActivity.this.sourceUrl) ? "" : Uri.parse(MovieShowingActivity.this.sourceUrl).getQueryParameter("event_source");
                            boolean showRelateTip = false;
                            if (!TextUtils.isEmpty(MovieShowingActivity.this.sourceUrl)) {
                                showRelateTip = TextUtils.equals(Uri.parse(MovieShowingActivity.this.sourceUrl).getQueryParameter("show_movie_tip"), "true");
                            }
                            MovieShowingActivity.this.collectionFragment = MovieCollectionFragment.newInstance(MovieShowingActivity.this.subjectId, "frodo_movie_tab", MovieLocationManager.getInstance().location, collectionItem.name, sourceTag, showRelateTip);
                            // The tag matches the one onCreate looks up after a restore.
                            // commitAllowingStateLoss lets the add proceed even if the reply lands
                            // after state was saved, although such an add is not kept in the saved
                            // state.
                            fragmentManager.beginTransaction().add(R.id.content_container, MovieShowingActivity.this.collectionFragment, "movie_collection").commitAllowingStateLoss();
                            // Registered only once the fragment exists, so onLocationChanged has
                            // something to update. The restored path registers at the end of
                            // onCreate instead.
                            MovieLocationManager.getInstance().addListener(MovieShowingActivity.this);
                            // When nothing is cached, a device fix is stored directly. When the
                            // fix differs from the cached location, the user confirms in a dialog
                            // before updateLocation replaces it, and Cancel just dismisses the
                            // dialog. A null fix or one equal to the cache changes nothing.
                            FrodoLocationManager.getInstance().requestLocation(new FrodoLocationManager.UserLocationUpdateCallback() {
                                @Override
                                public final void onLocationUpdated(Location location) {
                                    if (!MovieShowingActivity.this.isFinishing()) {
                                        if (location == null) {
                                            return;
                                        }
                                        MovieLocationManager.getInstance();
                                        Location cLocation = MovieLocationManager.getCachedLocation();
                                        if (cLocation == null) {
                                            MovieLocationManager.getInstance().setLocation(location);
                                        } else if (!location.equals(cLocation)) {
                                            new AlertDialog.Builder(MovieShowingActivity.this).setMessage(MovieShowingActivity.this.getString(R.string.location_update, new Object[]{location.name})).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MovieLocationManager.getInstance().updateLocation(location);
                                                }
                                            }).setNegativeButton(R.string.cancel, null).show();
                                        }
                                    }
                                }

                                // A failed location request leaves the manager's location as it
                                // was.
                                @Override
                                public final void onLocationFailed() {
                                }
                            });
                            return;
                        }
                        MovieShowingActivity movieShowingActivity = MovieShowingActivity.this;
                        // Reached when a fragment was already set by the time the reply arrived.
                        // The field is refreshed from the container, and no listener or location
                        // request is added on this path.
                        movieShowingActivity.collectionFragment = (MovieCollectionFragment) fragmentManager.findFragmentById(R.id.content_container);
                    }
                }
            }, new ErrorListener() {
                // Both branches return false. No fragment is added after a failed fetch, so the
                // container stays empty.
                @Override
                public boolean onError(FrodoError error) {
                    if (MovieShowingActivity.this.isFinishing()) {
                        return false;
                    }
                    return false;
                }
            });
            FrodoApi.getInstance().submit(request);
            return;
        }
        // Restored path: the fragment already exists, so only the location listener has to be
        // registered again.
        MovieLocationManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so the manager stops calling back into this activity.
        MovieLocationManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_movie_showing, menu);
        MenuItem item = menu.findItem(R.id.select_city);
        if (item != null) {
            this.locationText = (TextView) item.getActionView().findViewById(R.id.location);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.locationText != null) {
            // Reads the manager's location each time the menu is prepared. That happens again
            // after onLocationChanged invalidates the menu, which keeps the label current.
            Location location = MovieLocationManager.getInstance().location;
            if (location != null) {
                this.locationText.setText(location.name);
            } else {
                this.locationText.setText(R.string.empty_location);
            }
            // Tapping the label opens the city list with request code 104, the same code
            // onActivityResult matches.
            this.locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityListActivity.start(MovieShowingActivity.this, 104);
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city list is expected to return its pick in the "location" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 104) {
            Location location = (Location) data.getParcelableExtra("location");
            MovieLocationManager.getInstance().updateLocation(location);
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Invalidating the menu makes onPrepareOptionsMenu run again and refresh the city label.
        invalidateOptionsMenu();
        MovieCollectionFragment movieCollectionFragment = this.collectionFragment;
        // isAdded skips a fragment that exists but is not attached yet, or no longer attached.
        if (movieCollectionFragment != null && movieCollectionFragment.isAdded()) {
            this.collectionFragment.setLocation(location);
        }
    }
}
