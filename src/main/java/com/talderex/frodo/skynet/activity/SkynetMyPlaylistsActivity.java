/*
 * Shows a MyPlaylistFragment under a toolbar with a centered title and a back-arrow navigation
 * icon. The fragment is created and added only on first creation; after recreation the fragment
 * manager restores it and the activity looks it up again.
 */
package com.talderex.frodo.skynet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.skynet.fragment.MyPlaylistFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.R2;
import com.talderex.frodo.utils.Res;

public class SkynetMyPlaylistsActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    public TitleCenterToolbar mToolbar;
    private MyPlaylistFragment playlistFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, SkynetMyPlaylistsActivity.class);
        // Starts with no options bundle, so no transition animation is requested.
        ActivityCompat.startActivity(context, intent, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skynet_my_playlist);
        ButterKnife.bind(this);

        // The toolbar must become the action bar before the up button and title are set on it.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(Res.getStringById(R.string.skynet_my_playlist_title));
        }
        mToolbar.setCenterTitleEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);

        // No saved state means a first launch, so the fragment is added under the "play_lists"
        // tag. On recreation it is found by container id instead, which avoids a second copy.
        if (savedInstanceState == null) {
            playlistFragment = MyPlaylistFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.container, playlistFragment, "play_lists").commit();
        } else {
            playlistFragment = (MyPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

}
