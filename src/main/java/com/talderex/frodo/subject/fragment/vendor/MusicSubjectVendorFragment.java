/*
 * Shows where a music album can be bought and lets the user preview its songs. When the view is
 * created it requests song previews and, if no subject was supplied, the album subject. Both
 * responses feed the header built by createHeaderView: updateHeader fills in cover, title, rating
 * and song count, and setSongList adds one row per preview. loadSubject fetches vendor sections,
 * drops vendors without a url and hands the rest to the inherited adapter. Once songs exist the
 * fragment registers with the shared audio player, whose callbacks mark the matching row as
 * playing, paused or idle by its media id tag.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.frodo.fangorns.media.AudioPlayerActivity;
import com.talderex.frodo.fangorns.media.AudioPlayerManager;
import com.talderex.frodo.fangorns.media.model.Album;
import com.talderex.frodo.fangorns.media.model.Media;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Songs;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.subject.model.subject.SubjectVendorSection;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the vendor list screen and as an AudioPlayObserver; the observer is registered
 * only from setSongList, and only when there are songs with a media url.
 */
public class MusicSubjectVendorFragment extends BaseSubjectVendorFragment
        implements AudioPlayerManager.AudioPlayObserver {

    /**
     * Stores the subject id under the "id" argument key; newInstance below sets no arguments at
     * all.
     */
    public static MusicSubjectVendorFragment newInstanceWithId(String id) {
        MusicSubjectVendorFragment fragment = new MusicSubjectVendorFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    public static MusicSubjectVendorFragment newInstance() {
        return new MusicSubjectVendorFragment();
    }

    @Override
    public final void setupToolbar() {
        super.setupToolbar();
        // Replaces whatever title the base toolbar setup applied.
        mToolbar.setTitle(getResources().getString(R.string.music_vendor_fragment_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is set only if the base class created the adapter; vendor clicks are only
        // reported to Tracker, with the vendor title added when it is non-empty.
        if (vendorAdapter != null) {
            vendorAdapter.listener = new SubjectVendorEventListener() {
                @Override
                public void onVendorClick(SubjectVendor vendor) {
                    try {
                        JSONObject eventParams = new JSONObject();
                        if (vendor != null && !TextUtils.isEmpty(vendor.title)) {
                            eventParams.put("vendor", vendor.title);
                        }
                        Tracker.trackEvent(getContext(),
                                "click_pay_aalbum",
                                eventParams.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        mListView.setDivider(getResources().getDrawable(R.drawable.divider_line));

        // Previews are requested whether or not the subject is loaded; each preview becomes a
        // Media whose id, source url and media url are all the preview url, so rows and player
        // state are later matched by that url.
        HttpRequest request = SubjectApi.getSongPreviews(subjectId,
                new Listener<Songs>() {
                    @Override
                    public void onSuccess(Songs response) {
                        if (isAdded()) {
                            // Cleared before refilling so a repeated response replaces the list
                            // rather than appending to it; the isAdded check keeps a late response
                            // from touching views after the fragment is detached.
                            MusicSubjectVendorFragment.this.mediaList.clear();
                            if (response.songs != null) {
                                for (Songs.Song song : response.songs) {
                                    Media media = new Media();
                                    media.id = song.previewUrl;
                                    media.title = song.title;
                                    media.sourceUrl = song.previewUrl;
                                    media.mediaUrl = song.previewUrl;
                                    // the subject may still be loading when the songs arrive
                                    media.source = MusicSubjectVendorFragment.this.subject != null
                                            ? MusicSubjectVendorFragment.this.subject.uri : null;
                                    media.duration = song.duration;
                                    mediaList.add(media);
                                }
                            }

                            // Passes the shared mediaList itself, so the play handlers that later
                            // read mediaList see exactly these entries.
                            setSongList(mediaList);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);

        // The subject is fetched only when none was supplied; its path is "music/" plus the id,
        // e.g. id 123 gives "music/123", and on arrival updateHeader redraws the header.
        if (subject == null && !TextUtils.isEmpty(subjectId)) {
            HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation("music/" + subjectId);
            builder.listener = new Listener<LegacySubject>() {
                @Override
                public void onSuccess(LegacySubject music) {
                    if (isAdded()) {
                        MusicSubjectVendorFragment.this.subject = music;
                        updateHeader();
                    }
                }
            };
            builder.body = this;
            builder.submit();
        }
    }

    @Override
    public final View createHeaderView() {
        // Inflated without attaching to the list so it can be returned as a header; every view
        // field below must be set before updateHeader or setSongList run, since both use them
        // without null checks.
        headerView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_music_vendor_header, mListView, false);

        detailHeader = (RelativeLayout) headerView.findViewById(R.id.music_detail_header);
        albumCover = (ImageView) detailHeader.findViewById(R.id.album_cover);
        albumName = (TextView) detailHeader.findViewById(R.id.album_name);
        ratingBar = (RatingBar) detailHeader.findViewById(R.id.album_rating);
        albumHome = (TextView) detailHeader.findViewById(R.id.album_home);
        ratingScore = (TextView) detailHeader.findViewById(R.id.rating_score);
        albumInfo = (TextView) detailHeader.findViewById(R.id.album_info);
        playAllContainer = (LinearLayout) headerView.findViewById(R.id.play_all_container);
        playAllText = (TextView) headerView.findViewById(R.id.play_all_text);
        playButton = (ImageView) headerView.findViewById(R.id.play);
        pauseButton = (ImageView) headerView.findViewById(R.id.pause);
        playDivider = (ImageView) headerView.findViewById(R.id.play_divider);

        // Play all does nothing until a subject is loaded. It builds an Album from the subject and
        // the whole mediaList, numbering episodes from 1 in list order, e.g. three previews get 1,
        // 2 and 3. Because audios is the same list object, the numbers are written onto
        // mediaList's own entries.
        playAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject == null) {
                    return;
                }
                Album album = new Album();
                album.title = subject.title;
                // An empty cover url is used when the subject has no picture.
                album.coverUrl = subject.picture != null ? subject.picture.large : "";
                album.id = subject.uri;
                album.audios = mediaList;
                if (album.audios != null && !album.audios.isEmpty()) {
                    int position = 0;
                    for (Media m : album.audios) {
                        m.episode = ++position;
                    }
                }
                AudioPlayerActivity.start(getActivity(), album);
                trackPlaySong(subject.id, "all");
            }
        });

        songContainer = (LinearLayout) headerView.findViewById(R.id.song_container);
        songContainerDivider = (ImageView) headerView.findViewById(R.id.song_container_divider);

        return headerView;
    }

    private LinearLayout headerView;
    private RelativeLayout detailHeader;
    private ImageView albumCover;
    private TextView albumName;
    private TextView albumInfo;
    private RatingBar ratingBar;
    private TextView albumHome;
    private TextView ratingScore;
    /**
     * setSongList shows or hides these four views together.
     */
    LinearLayout playAllContainer;
    ImageView playDivider;
    private TextView playAllText;
    private ImageView playButton;
    private ImageView pauseButton;
    LinearLayout songContainer;
    ImageView songContainerDivider;
    /**
     * Shared by the preview response, setSongList and both play handlers; it holds every preview,
     * including any with an empty media url.
     */
    List<Media> mediaList = new ArrayList<>();

    final void updateHeader() {
        // Hides the whole detail block unless the subject is a Music, since cover, rating and song
        // count come from Music fields; a null subject also fails this check.
        if (subject == null || !(subject instanceof Music)) {
            detailHeader.setVisibility(View.GONE);
            return;
        }

        detailHeader.setVisibility(View.VISIBLE);
        final Music music = (Music) subject;

        // The default cover is the placeholder while the large picture loads, and the image itself
        // when there is no picture.
        int defaultCover = Utils.getDefaultCoverResId(subject.type);
        if (music.picture != null) {
            ImageLoaderManager.load(music.picture.large).placeholder(defaultCover).into(albumCover, null);
        } else {
            ImageLoaderManager.loadResource(defaultCover).into(albumCover, null);
        }

        albumName.setText(music.title);

        // A rating is shown only when its value is positive; otherwise the bar is hidden and the
        // subject's null rating reason takes the score slot.
        if (music.rating != null && music.rating.value > 0) {
            Utils.bindRating(ratingBar, music.rating);
            // Building the decimal from the value's string form rounds the digits as printed, half
            // up to one place: 8.25 becomes 8.3 and 7 becomes 7.0.
            BigDecimal score = new BigDecimal(String.valueOf(music.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
            ratingScore.setText(score.toString());
        } else {
            ratingBar.setVisibility(View.GONE);
            ratingScore.setText(music.nullRatingReason);
        }

        // The count comes from the subject's own song list, not from the previews, and is 0 when
        // that list is null.
        int songCount = music.songs != null ? music.songs.size() : 0;
        albumInfo.setText(getString(R.string.album_song_count, music.getSigner(), songCount));

        // The listener is replaced on each call and opens the uri of the Music captured by that
        // call.
        detailHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSubjectActivity.openSubjectUri(getActivity(), music.uri);
            }
        });
    }

    @Override
    public final void loadSubject(String subjectId) {
        // The footer spinner is hidden on both success and error, but only while the fragment is
        // still added.
        footerView.showLoading();

        HttpRequest request = SubjectApi.getMusicVendors(this.subjectId,
                new Listener<SubjectVendorSections>() {
                    @Override
                    public void onSuccess(SubjectVendorSections response) {
                        if (isAdded()) {
                            footerView.hideLoading();
                            if (response != null) {
                                // drop vendors without a url and sections left without vendors
                                Iterator<SubjectVendorSection> sitr = response.sections.iterator();
                                // Iterator.remove lets entries be dropped while walking the lists;
                                // e.g. a section whose two vendors both lack urls loses both
                                // vendors and is then removed itself.
                                while (sitr.hasNext()) {
                                    SubjectVendorSection subjectVendorSection = sitr.next();
                                    Iterator<SubjectVendor> vitr = subjectVendorSection.vendors.iterator();
                                    while (vitr.hasNext()) {
                                        SubjectVendor vendor = vitr.next();
                                        if (TextUtils.isEmpty(vendor.url)) {
                                            vitr.remove();
                                        }
                                    }

                                    if (subjectVendorSection.vendors.size() == 0)
                                        sitr.remove();
                                }
                                // The adapter receives the pruned response, so url-less vendors
                                // and emptied sections never reach it.
                                vendorAdapter.addSections(response);
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        footerView.hideLoading();
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);
    }

    private void setSongList(List<Media> list) {
        // Counts the entries with a non-empty media url to decide whether the play-all bar, the
        // song rows and their dividers are shown; e.g. three previews with one blank url give a
        // count of 2, and everything is shown.
        List<Media> validateList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Media media : list) {
                if (!TextUtils.isEmpty(media.mediaUrl)) {
                    validateList.add(media);
                }
            }
        }
        final List<Media> songList = validateList;
        final int validateSize = songList.size();
        // Runs here too, so the header is refreshed whenever the song list arrives, even before
        // the subject does.
        updateHeader();
        if (validateSize <= 0) {
            playAllContainer.setVisibility(View.GONE);
            playDivider.setVisibility(View.GONE);
            songContainer.setVisibility(View.GONE);
            songContainerDivider.setVisibility(View.GONE);
        } else {
            playAllContainer.setVisibility(View.VISIBLE);
            playDivider.setVisibility(View.VISIBLE);
            songContainer.setVisibility(View.VISIBLE);
            songContainerDivider.setVisibility(View.VISIBLE);
        }

        // Old rows are removed before rebuilding, so a repeated call does not duplicate rows.
        songContainer.removeAllViews();
        if (validateSize > 0) {
            // Registration happens on every call that finds at least one valid song.
            AudioPlayerManager.getInstance().addObserver(this);
            int position = 0;
            // Rows are built from the full list passed in and numbered from 1 in its order; an
            // entry with an empty media url still gets a row, but it is greyed and disabled.
            for (final Media media : list) {
                position++;
                boolean valid = !TextUtils.isEmpty(media.mediaUrl);

                View songItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_song, songContainer, false);
                // Each row is full width and fixed at 44dp high.
                songItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(getActivity(), 44f)));
                TextView orderTitle = (TextView) songItem.findViewById(R.id.song_order);
                TextView titleTitle = (TextView) songItem.findViewById(R.id.title);
                RelativeLayout subLayout = (RelativeLayout) songItem.findViewById(R.id.song_layout);
                orderTitle.setText(String.valueOf(position));
                titleTitle.setText(media.title);

                if (valid) {
                    titleTitle.setTextColor(getResources().getColor(R.color.douban_gray));
                } else {
                    titleTitle.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
                }

                songItem.setEnabled(valid);
                subLayout.setEnabled(valid);

                // Tapping a row builds the same Album as play all and also sets mTargetAudioId to
                // this row's media id before starting the player; it does nothing until a subject
                // is loaded.
                subLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (subject == null) {
                            return;
                        }
                        Album album = new Album();
                        album.title = subject.title;
                        album.coverUrl = subject.picture != null ? subject.picture.large : "";
                        album.id = subject.uri;
                        album.audios = mediaList;
                        if (album.audios != null && !album.audios.isEmpty()) {
                            int position = 0;
                            for (Media m : album.audios) {
                                m.episode = ++position;
                            }
                        }
                        album.mTargetAudioId = media.id;
                        AudioPlayerActivity.start(getActivity(), album);
                        trackPlaySong(subject.id, "single");
                    }
                });

                // findSongView matches rows on this tag, so state updates reach a row only through
                // its media id.
                songItem.setTag(media.id);
                songContainer.addView(songItem);
            }

            // Restores the indicator for a song that was already playing or paused in the shared
            // player before these rows were built; passing true freezes the animation and false
            // runs it.
            Media media = AudioPlayerManager.getInstance().getCurrentAudio();
            if (list.contains(media)) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    setPlayingState(media, false);
                } else {
                    setPlayingState(media, true);
                }
            }
        }
    }

    /**
     * Reports a play tap with the subject id and its source, "all" from the play-all bar or
     * "single" from a row.
     */
    final void trackPlaySong(String id, String type) {
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("item_id", id);
            eventParams.put("source", type);
            Tracker.trackEvent(getContext(),
                    "click_play_song",
                    eventParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAudioChanged(Media media) {
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public final void onBufferUpdate(Media media, float bufferProgress) {

    }

    /**
     * Preparing and playing both show a running animation, paused freezes it, and error,
     * completion and stop restore the row's number; each callback returns early once the fragment
     * is detached, so no views are touched then.
     */
    @Override
    public final void onPreparing(Media media) {
        if (!isAdded()) {
            return;
        }
        setPlayingState(media, false);
    }

    @Override
    public final void onPlaying(Media media) {
        if (!isAdded()) {
            return;
        }
        setPlayingState(media, false);
    }

    @Override
    public final void onPaused(Media media) {
        if (!isAdded()) {
            return;
        }
        setPlayingState(media, true);
    }

    @Override
    public final void onError2(Media media) {
        if (!isAdded()) {
            return;
        }
        setPausedState(media);
    }

    @Override
    public final void onComplete(Media media) {
        if (!isAdded()) {
            return;
        }
        setPausedState(media);
    }

    @Override
    public final void onStopped(Media media) {
        if (!isAdded()) {
            return;
        }
        setPausedState(media);
    }

    @Override
    public final void onPlaylistChanged() {

    }

    // Song rows are tagged with their media id; a viewId of -1 returns the row itself.
    private View findSongView(Media media, int viewId) {
        if (media == null) {
            return null;
        }

        // Scans the rows in order and returns on the first one whose String tag equals the media
        // id; with no match the result is null.
        int childCount = songContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View songItem = songContainer.getChildAt(i);
            Object tag = songItem.getTag();
            if (tag != null && tag instanceof String && TextUtils.equals(media.id, (String) tag)) {
                if (viewId == -1) {
                    return songItem;
                }
                return songItem.findViewById(viewId);
            }
        }

        return null;
    }

    /**
     * With paused true the animation stays visible but stopped; in both cases the order number is
     * hidden and the row is activated. The cast requires the play_animation image to hold an
     * AnimationDrawable.
     */
    private void setPlayingState(Media media, boolean paused) {
        View songItem = findSongView(media, -1);

        ImageView playAnimation = (ImageView) findSongView(media,R.id.play_animation);
        TextView order = (TextView) findSongView(media, R.id.song_order);

        if (playAnimation != null) {
            playAnimation.setVisibility(View.VISIBLE);
            playAnimation.clearAnimation();
            AnimationDrawable drawable = (AnimationDrawable) playAnimation.getDrawable();
            if (paused) {
                drawable.stop();
            } else {
                drawable.start();
            }
        }

        if (order != null) {
            order.setVisibility(View.GONE);
        }

        if (songItem != null) {
            songItem.setActivated(true);
        }
    }

    /**
     * Reverses setPlayingState: hides the animation view, shows the order number again and
     * deactivates the row.
     */
    private void setPausedState(Media media) {
        View songItem = findSongView(media, -1);

        ImageView playAnimation = (ImageView) findSongView(media,R.id.play_animation);
        TextView order = (TextView) findSongView(media, R.id.song_order);

        if (playAnimation != null) {
            playAnimation.setVisibility(View.GONE);
            playAnimation.clearAnimation();
        }

        if (order != null) {
            order.setVisibility(View.VISIBLE);
        }

        if (songItem != null) {
            songItem.setActivated(false);
        }
    }
}
