/*
 * Shows a screen where the user picks one beat and one lyric from two horizontal lists and then
 * starts a recording with them. onCreate wires each list to its adapter and fetches a Battle over
 * HTTP. On success it fills both adapters and starts playing the selected beat through the shared
 * MixPlayer field. Each adapter keeps its own selectedPosition, starting at 0, and the OK button
 * reads these to choose the beat and lyric; either one is null while its list is empty. Playback
 * restarts in onResume and stops in onPause, and a RESULT_OK for request code 1000 closes the
 * screen.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.recorder.HipHopRecorder;
import com.talderex.recorder.core.MixPlayer;
import com.talderex.recorder.model.AudioBeat;
import com.talderex.recorder.model.AudioLyric;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class BattleActivity extends BaseActivity {

    /**
     * Launches with no extras; everything the screen lists comes from the network request made in
     * onCreate.
     */
    public static void start2(Activity activity) {
        Intent intent = new Intent(activity, BattleActivity.class);
        activity.startActivity(intent);
    }
    @BindView(R.id.select_beats)
    RecyclerView mSelectBeats;
    @BindView(R.id.select_ok)
    TextView mSelectOk;
    @BindView(R.id.select_lyrics)
    RecyclerView mSelectLyrics;
    BeatsAdapter beatsAdapter;
    LyricsAdapter lyricsAdapter;
    /**
     * One player shared by the activity and BeatsAdapter: beat clicks and playSelectedBeat prepare
     * or stop it, and onPause stops it.
     */
    MixPlayer mixPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_battle);
        ButterKnife.bind(this);

        // Must exist before onResume, which calls playSelectedBeat and so can reach mixPlayer.
        mixPlayer = new MixPlayer();

        beatsAdapter = new BeatsAdapter(this);
        LinearLayoutManager beatsLayoutManager = new LinearLayoutManager(this);
        beatsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectBeats.setLayoutManager(beatsLayoutManager);
        mSelectBeats.setAdapter(beatsAdapter);
        // Beat rows are spaced 10dp apart, while lyric rows below use 25dp.
        mSelectBeats.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dpToPx(this, 10)));

        lyricsAdapter = new LyricsAdapter(this);
        LinearLayoutManager lyricsLayoutManager = new LinearLayoutManager(this);
        lyricsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectLyrics.setLayoutManager(lyricsLayoutManager);
        mSelectLyrics.setAdapter(lyricsAdapter);
        mSelectLyrics.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dpToPx(this, 25)));

        mSelectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager audioManager = ((AudioManager)getBaseContext().getSystemService(Context
                        .AUDIO_SERVICE));
                // The warning is only shown; the code goes on and recording starts whether or not
                // a wired headset is plugged in.
                if (audioManager.isWiredHeadsetOn()) {
                    Toaster.show(AppContext.getContext(), R.string.title_warning, AppContext.getContext());

                }

                AudioBeat beat = null;
                // The range check covers an empty list, where selectedPosition 0 is not below
                // getCount 0, so beat stays null instead of reading past the end; the lyric check
                // below works the same way.
                if (beatsAdapter.selectedPosition >= 0 && beatsAdapter.selectedPosition < beatsAdapter.getCount()) {
                   beat = (AudioBeat) beatsAdapter.getItem(beatsAdapter.selectedPosition);
                }

                AudioLyric lyric  = null;
                if (lyricsAdapter.selectedPosition >= 0 && lyricsAdapter.selectedPosition < lyricsAdapter.getCount()) {
                    lyric = (AudioLyric) lyricsAdapter.getItem(lyricsAdapter.selectedPosition);
                }
                // The same 1000 is the request code that onActivityResult checks before finishing
                // this screen.
                HipHopRecorder.startRecording(BattleActivity.this, "forum_rap", lyric, beat, 1000);

            }
        });
        // Requests the battle data, which is parsed into a Battle whose beats and lyrics feed the
        // two adapters.
        HttpRequest.Builder<Battle> builder = new HttpRequest
                .Builder().method(0)
                .url(String.format("https://api.example/api/v2/olivia/subject_activity/forum_rap", new Object[0]))
                .responseType(Battle.class);
        builder.listener = new Listener<Battle>() {
            @Override
            public void onSuccess(Battle battle) {
                // The response can arrive after the user has left, and skipping it then avoids
                // filling adapters of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                // addAll appends, and since this request runs once per onCreate the adapters are
                // still empty at this point.
                beatsAdapter.addAll(battle.beats);
                lyricsAdapter.addAll(battle.lyrics);

                // onResume may have run while the lists were still empty, in which case
                // playSelectedBeat returned early; this call starts the selected beat once items
                // exist.
                beatsAdapter.playSelectedBeat();

            }

        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Returns true only while the activity is finishing, and false otherwise.
                return isFinishing();
            }
        };
        HttpRequest httpRequest = builder.build();
        FrodoApi.getInstance().addRequest(httpRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the selected beat after onPause stopped it; before any items have loaded this
        // does nothing.
        beatsAdapter.playSelectedBeat();
    }

    @Override
    public void onPause() {
        super.onPause();
        mixPlayer.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1000 ends this screen; a cancelled result or
        // any other code leaves it open.
        if (requestCode == 1000 && resultCode ==  RESULT_OK) {
            finish();
        }
    }

    /**
     * Lists AudioBeat items. Tapping one selects it, highlights it and plays its media URL through
     * the activity's mixPlayer.
     */
    class BeatsAdapter extends RecyclerArrayAdapter {
        /**
         * Starts at 0, so the first beat is selected and played once data loads. It may point past
         * an empty list, so every reader range-checks it.
         */
        public int selectedPosition = 0;
        public class ItemHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.icon)
            public ImageView icon;
            @BindView(R.id.play_state)
            public ImageView playState;
            @BindView(R.id.mask)
            public View mask;
            @BindView(R.id.title)
            public TextView title;
            public View root;
            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                root = itemView;
            }
        }

        public BeatsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_beat_item, parent, false));
        }

        /**
         * A selected beat with no media or an empty URL stops mixPlayer, so it silences the
         * previous beat rather than leaving it playing. An out-of-range selection, as with an
         * empty list, changes nothing.
         */
        public final void playSelectedBeat() {
            if (selectedPosition < 0 || selectedPosition >= getCount()) {
                return;
            }
            AudioBeat audioBeat = (AudioBeat) getItem(selectedPosition);
            if (audioBeat != null && audioBeat.media != null && !TextUtils.isEmpty(audioBeat.media.url)) {
                mixPlayer.prepare(audioBeat.media.url, true);
            } else {
                mixPlayer.stop();
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
            final ItemHolder holder = (ItemHolder) genericHolder;
            final AudioBeat beat = (AudioBeat) getItem(position);
            if (beat == null) {
                return;
            }
            // Rows are recycled, so every bind sets both margins: 15dp on the outer side of the
            // first and last rows and 0 elsewhere. With a single item, that row gets 15dp on both
            // sides.
            if (position == 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if(params != null) {
                    params.leftMargin = UIUtils.dpToPx(context, 15);
                    holder.itemView.setLayoutParams(params);
                }
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (params != null) {
                    params.leftMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
            }
            if (position == getCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if(params != null) {
                    params.rightMargin = UIUtils.dpToPx(context, 15);
                    holder.itemView.setLayoutParams(params);
                }
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (params != null) {
                    params.rightMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
            }

            holder.title.setText(beat.title);
            // Without an icon URL, resource 0 is loaded and the icon is dimmed to 0.7. The other
            // branch resets alpha to 1 because a reused holder may still be dimmed from an earlier
            // bind.
            if (!TextUtils.isEmpty(beat.iconUrl)) {

                RequestCreator creator = ImageLoaderManager.loadUrl(beat.iconUrl);
                creator.noFade();
                creator.into(holder.icon, null);
                holder.icon.setAlpha(1F);
            } else {
                RequestCreator creator = ImageLoaderManager.loadResource(0);
                creator.noFade();
                creator.into(holder.icon, null);
                holder.icon.setAlpha(0.7f);
            }
            // The selected row gets a white title and the mask, and its play-state animation runs
            // only if the beat has audio. Every branch casts the play_state background, so it must
            // be an AnimationDrawable.
            if (selectedPosition == position) {
                if (beat.media != null && !TextUtils.isEmpty(beat.media.url)) {
                    holder.playState.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.playState.getBackground()).start();
                } else {
                    holder.playState.setVisibility(View.GONE);
                    ((AnimationDrawable) holder.playState.getBackground()).stop();
                }
                holder.title.setTextColor(resources.getColor(R.color.white));
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.playState.setVisibility(View.GONE);
                ((AnimationDrawable) holder.playState.getBackground()).stop();
                holder.title.setTextColor(resources.getColor(R.color.white_transparent_70));
                holder.mask.setVisibility(View.GONE);
            }
            // The listener captures the position of this bind, and the next bind of the holder
            // replaces it.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the beat that is already selected does nothing, so playback is not
                    // restarted. notifyDataSetChanged rebinds every row, which removes the
                    // highlight from the old selection.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        BeatsAdapter.this.notifyDataSetChanged();
                        if (beat != null && beat.media != null && !TextUtils.isEmpty(beat.media.url)) {
                            mixPlayer.prepare(beat.media.url, true);
                        } else {
                            mixPlayer.stop();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lists AudioLyric items with the same edge margins and highlighting as BeatsAdapter.
     * Selecting a lyric only moves the highlight; the chosen lyric is read when OK is tapped.
     */
    class LyricsAdapter extends RecyclerArrayAdapter {
        public int selectedPosition = 0;
        public class ItemHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.icon)
            public ImageView icon;
            @BindView(R.id.title)
            public TextView title;
            public View root;
            public ItemHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                root = itemView;
            }
            /**
             * Only a lyric with non-empty content gets the filled icon, so an entry that has a
             * title but no text shows the empty-lyric icon.
             */
            int getIconResource(AudioLyric lyric) {
                return lyric != null && !TextUtils.isEmpty(lyric.content) ? R.drawable.icon_lyric
                        : R.drawable.icon_lyric_none;
            }
        }

        public LyricsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.view_lyrics_item, parent, false));
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
            final ItemHolder holder = (ItemHolder) genericHolder;
            final AudioLyric lyric = (AudioLyric) getItem(position);
            if (lyric == null) {
                return;
            }

            if (position == 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if(params != null) {
                    params.leftMargin = UIUtils.dpToPx(context, 15);
                    holder.itemView.setLayoutParams(params);
                }
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (params != null) {
                    params.leftMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
            }
            if (position == getCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if(params != null) {
                    params.rightMargin = UIUtils.dpToPx(context, 15);
                    holder.itemView.setLayoutParams(params);
                }
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (params != null) {
                    params.rightMargin = 0;
                    holder.itemView.setLayoutParams(params);
                }
            }
            holder.title.setText(lyric.title);
            holder.icon.setImageResource(holder.getIconResource(lyric));

            // Both branches set color, background and alpha because holders are reused. The
            // selected row is white, green-backed and fully opaque; the others use 70% white text,
            // a white backing and 0.7 alpha.
            if (selectedPosition == position) {
                holder.title.setTextColor(resources.getColor(R.color.white));
                holder.icon.setBackgroundResource(R.drawable.shape_lyric_green);
                holder.icon.setAlpha(1f);
            } else {
                holder.title.setTextColor(resources.getColor(R.color.white_transparent_70));
                holder.icon.setBackgroundResource(R.drawable.shape_lyric_white);
                holder.icon.setAlpha(0.7f);
            }
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }

                }
            });

        }

    }

    /**
     * Response body of the battle request. Gson fills beats from the JSON key tags and bannerUrl
     * from banner_url; the other fields use their own names.
     */
    public static class Battle implements Parcelable{
        public String title;
        public Forum forum;
        @SerializedName("banner_url")
        public String bannerUrl;
        @SerializedName("tags")
        public List<AudioBeat> beats = new ArrayList<>();
        public List<AudioLyric> lyrics = new ArrayList<>();

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing one side without
         * the other misreads every field after the change.
         */
        protected Battle(Parcel in) {
            title = in.readString();
            forum = in.readParcelable(Forum.class.getClassLoader());
            bannerUrl = in.readString();
            // createTypedArrayList returns null for a list written as null, so beats and lyrics
            // can come back null after unparceling.
            beats = in.createTypedArrayList(AudioBeat.CREATOR);
            lyrics = in.createTypedArrayList(AudioLyric.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeParcelable(forum, flags);
            dest.writeString(bannerUrl);
            dest.writeTypedList(beats);
            dest.writeTypedList(lyrics);
        }

        /**
         * Parcelable types need this static CREATOR so Android can rebuild Battle objects and
         * arrays from a Parcel.
         */
        public static final Creator<Battle> CREATOR = new Creator<Battle>() {
            @Override
            public Battle createFromParcel(Parcel in) {
                return new Battle(in);
            }

            @Override
            public Battle[] newArray(int size) {
                return new Battle[size];
            }
        };

    }

}
