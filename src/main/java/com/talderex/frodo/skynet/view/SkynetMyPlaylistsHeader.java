/*
 * Builds a vertical playlists header from a layout bound by ButterKnife in the constructor: a
 * watched-count link, a horizontal playlist strip with a "more" link, and a filter bar. setData
 * collapses the header to 70dp when there are no playlists. Otherwise it shows the strip at 310dp.
 * Screen size changes go to the playlist adapter, judged against a configuration snapshot taken at
 * construction.
 */
package com.talderex.frodo.skynet.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.skynet.fragment.SkynetPlayListsAdapter;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetPlayLists;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectDoneActivity;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SkynetMyPlaylistsHeader extends LinearLayout {
    @BindView(R.id.header_layout)
    LinearLayout mHeaderLayout;
    @BindView(R.id.my_playlist_count)
    TextView myPlaylistCount;
    @BindView(R.id.my_playlist)
    RecyclerView myPlaylist;
    @BindView(R.id.wish_count)
    TextView wishCount;
    @BindView(R.id.my_playlist_layout)
    LinearLayout myPlaylistLayout;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.my_watched_layout)
    LinearLayout myWatchedLayout;
    @BindView(R.id.action_bar_in_header_layout)
    public SkynetWishActionBar mFilterBar;
    public SkynetPlayListsAdapter adapter;

    private SkynetWishActionBar.SkynetWishActionListener wishActionListener;

    public SkynetMyPlaylistsHeader(Context context) {
        this(context, null);
    }

    public SkynetMyPlaylistsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private List<SkynetPlayList> playlists = new ArrayList<>();
    private int total;
    private Configuration lastConfiguration;


    public SkynetMyPlaylistsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_playlists_header, this, true);
        // Binding must come before setupViews, which uses the bound myPlaylist.
        ButterKnife.bind(this, this);

        setupViews(context);

        // Takes a copy, so later setTo calls change only this snapshot and not the resources'
        // configuration.
        lastConfiguration =  new Configuration(getResources().getConfiguration());
    }

    /**
     * Only takes effect at the next non-empty setData, where it is handed to the filter bar.
     */
    public void setSkynetWishActionListener(SkynetWishActionBar.SkynetWishActionListener listener) {
        this.wishActionListener = listener;
    }

    private void setupViews(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myPlaylist.setLayoutManager(layoutManager);
        // Playlists scroll sideways with 12dp gaps between items.
        myPlaylist.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dpToPx(context, 12)));
        adapter = new SkynetPlayListsAdapter(context, "skynet_wish", "skynet_mine");
        myPlaylist.setAdapter(adapter);
    }

    public void setCount(int count) {
        wishCount.setVisibility(VISIBLE);
        wishCount.setText(Res.getFormattedString(R.string.skynet_my_done_count, count));
        wishCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.setMyWishTabFilterMarkBy(getContext(), "movie", "done");
                SubjectDoneActivity.start((Activity) getContext(), "movie");
            }
        });
    }

    public void setPlayCount(int count) {
        mFilterBar.setData(count);
    }

    public void setData(SkynetPlayLists playList) {
        // A null adapter, null response, null list or empty list all take the collapsed path. That
        // path keeps the previous playlists and total and leaves the divider as it was.
        if (adapter == null || playList == null || playList.data == null || playList.data.size() <= 0) {
            mHeaderLayout.setMinimumHeight(UIUtils.dpToPx(getContext(), 70));
            myPlaylistLayout.setVisibility(GONE);
            return;
        }

        // Copies the list, so later changes to the response's list do not reach the adapter's
        // copy.
        playlists = new ArrayList<>(playList.data);
        total = playList.total;

        if (wishActionListener != null) {
            mFilterBar.setSkynetWishActionListener(wishActionListener);
        }
        mDivider.setVisibility(VISIBLE);
        mHeaderLayout.setMinimumHeight(UIUtils.dpToPx(getContext(), 310));
        myPlaylistLayout.setVisibility(VISIBLE);
        adapter.setPlaylists(playlists);
        myPlaylistCount.setVisibility(VISIBLE);
        myPlaylistCount.setText(Res.getFormattedString(R.string.skynet_more_playlist, total));
        myPlaylistCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUriWithFallback(getContext(), "douban://talderex.com/skynet/mine_playlists");
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a change in screenWidthDp or screenHeightDp is forwarded. Other changes, such as
        // locale, keep the old snapshot. For example, rotating from 411x683 to 683x411 forwards.
        if (needAdjustLayout(lastConfiguration, newConfig)) {
            if (adapter != null) {
                adapter.onConfigurationChanged(newConfig);
            }
            lastConfiguration.setTo(newConfig);
        }
    }

    private boolean needAdjustLayout(Configuration lastConfiguration, Configuration newConfig) {
        // A null on either side counts as no change.
        return lastConfiguration != null &&
                newConfig != null &&
                (lastConfiguration.screenWidthDp != newConfig.screenWidthDp
                        || lastConfiguration.screenHeightDp != newConfig.screenHeightDp);
    }
}
