/*
 * Shows a list of cities handed over by the caller and returns the tapped one as the activity
 * result.
 */
package com.talderex.frodo.baseproject.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.location.model.FullLocation;
import com.talderex.frodo.fangorns.model.Location;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SecondLevelCityListActivity extends BaseActivity implements OnClickLocationItem {

    @BindView(R.id.list_view)
    StickyListHeadersListView mListView;

    /**
     * The caller reads the choice in onActivityResult under requestCode; the list travels as a
     * parcelable extra, so FullLocation must be Parcelable.
     */
    public static void start(int requestCode, Activity activity, ArrayList<FullLocation> locations) {
        Intent intent = new Intent(activity, SecondLevelCityListActivity.class);
        intent.putParcelableArrayListExtra("locations", locations);

        activity.startActivityForResult(intent, requestCode);
    }

    private CityListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<FullLocation> locations = intent.getParcelableArrayListExtra("locations");
        // With no cities there is nothing to pick, so the activity closes before any layout or
        // binding, and the caller receives the default RESULT_CANCELED.
        if (locations == null || locations.size() == 0) {
            finish();
            return;
        }
        setContentViewLayoutResource(R.layout.fragment_city_list);
        // Must run after the layout is set, because binding looks up list_view in it.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.location_title);
            actionBar.setIcon(R.drawable.transparent);
        }

        adapter = new CityListAdapter(this);
        adapter.setOnClickLocationItem(this);
        adapter.updateLocations(locations);

        mListView.setAdapter(adapter);
    }

    /**
     * Returns the tapped Location under the "location" extra with RESULT_OK and closes; nothing
     * else is stored.
     */
    @Override
    public final void onLocationClick(Location location) {
        Intent data = new Intent();
        data.putExtra("location", location);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
