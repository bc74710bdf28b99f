/*
 * Builds the row of action entries on a subject page and keeps them current. The constructor reads
 * an event source from the page URL. bindData clears the container and, depending on the subject
 * type, adds ticket, pre-release, online-viewing, pre-playable or music entries, each marked with
 * a string tag. updateIcons and refreshPreReleaseStates later walk the same children and act on
 * those tags, so they only affect layouts that a previous bindData tagged with a value they
 * recognize.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.skynet.fragment.VendorsDialogFragment;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectVendorActivity;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class ActionHolder extends ThemeViewHolder {

    /**
     * The item view itself, cast to a LinearLayout; every action entry is attached to it and later
     * read back from it by index.
     */
    protected LinearLayout actionContainer;
    /**
     * Value of the event_source query parameter of url, passed on to tracking and vendor entries;
     * it stays null when url is empty or has no such parameter.
     */
    protected String eventSource;
    protected String url;

    public ActionHolder(View itemView, int colorTheme, LegacySubject subject, String url) {
        super(itemView, colorTheme, subject);
        this.actionContainer = (LinearLayout) itemView;
        // Top padding of 15 dp, converted to pixels for the device density, above the whole action
        // row.
        actionContainer.setPadding(0, UIUtils.dip2px(context, 15.0F), 0, 0);
        this.url = url;
        // Uri.parse is only reached for a non-empty url, so an empty url leaves eventSource null.
        if (!TextUtils.isEmpty(this.url)) {
            Uri uri = Uri.parse(url);
            eventSource = uri.getQueryParameter("event_source");
        }
    }

    /**
     * Loads a Lottie animation into each action layout according to its tag. A "ticket" layout
     * gets the ticket animation and "online_music" gets the audio one, while "pre_playable" and
     * "online" share the playable one. Layouts tagged "pre_release", untagged layouts and children
     * that are not ItemActionLayout are left unchanged.
     */
    public void updateIcons() {
        int childCount = actionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = actionContainer.getChildAt(i);
            if (!(child instanceof ItemActionLayout)) {
                continue;
            }
            ItemActionLayout layout = (ItemActionLayout) child;
            // The cast assumes that any tag on these layouts is a String, which holds for the tags
            // set in bindData.
            final String tag = (String) layout.getTag();
            String lottieUri = null;
            if ("ticket".equals(tag)) {
                lottieUri = "ic_action_ticket.json";
            } else if ("online_music".equals(tag)) {
                lottieUri = "ic_action_audio.json";
            } else if ("pre_playable".equals(tag) || "online".equals(tag)) {
                lottieUri = "ic_action_playable.json";
            }
            if (!TextUtils.isEmpty(lottieUri)) {
                layout.loadLottie(lottieUri);
            }
        }
    }

    @Override
    public void bindData(SubjectItemData data) {
        // Clearing first lets bindData run again on the same holder without appending a second set
        // of entries.
        actionContainer.removeAllViews();
        String type = subject.type;
        if ("movie".equals(type)) {
            final Context context = this.context;
            final LinearLayout container = this.actionContainer;
            final Movie movie = (Movie) subject;
            // A movie without a color scheme is treated as light.
            boolean isDark = movie.colorScheme != null && movie.colorScheme.isDark;

            if (!TextUtils.isEmpty(movie.ticketUrl)) {
                ItemActionLayout layout = ActionHolderUtils.inflateActionLayout(context, container);
                layout.showIconPrice(R.drawable.ic_action_ticket, context.getResources().getString(R.string.subject_buy_ticket), movie.ticketPriceInfo);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a logged-in account may open the ticket page, and the page view is
                        // tracked just before it opens. Otherwise the login screen starts with
                        // "ticket" as its source, and the ticket URL is not opened.
                        if (FrodoAccountManager.getInstance().isLogin()) {
                            Tracker.trackPageView(context, "enter_movie_cinema");
                            Utils.openUriWithFallback(context, movie.ticketUrl);

                        } else {
                            LoginActivity.start(context, "ticket");
                        }
                    }
                });
                layout.setTag("ticket");
            }

            // The pre-release entry only appears when there is no ticket URL, a release date is
            // known and SubjectUtils does not count the movie as released. For example, an empty
            // ticketUrl with a future release date gives a "pre_release" layout that has no click
            // listener.
            if (TextUtils.isEmpty(movie.ticketUrl) && !TextUtils.isEmpty(movie.releaseDate) && !SubjectUtils.isReleased(movie)) {
                ItemActionLayout layout = ActionHolderUtils.inflateActionLayout(context, container);
                layout.setTag("pre_release");
                layout.bindPreRelease(isDark, false, movie.releaseDate, movie.interest);
            }

            // The vendor entry appears only when the movie has vendors and no pre-playable date;
            // with a prePlayableDate the "pre_playable" entry below is shown instead.
            // createVendorEntry can return null, so the tag is only set on a layout that was
            // actually created.
            if (movie.vendorCnt > 0 && TextUtils.isEmpty(movie.prePlayableDate)) {
                // 直接显示网络电影
                ItemActionLayout layout = ActionHolderUtils.createVendorEntry(this.context, container, movie, "movie", eventSource);
                if (layout != null) {
                    layout.setTag("online");
                }
            }

            if (!TextUtils.isEmpty(movie.prePlayableDate)) {
                ItemActionLayout layout = ActionHolderUtils.inflateActionLayout(context, container);
                layout.setTag("pre_playable");
                layout.bindPreRelease(isDark, true, movie.prePlayableDate, movie.interest);
                // Tapping a pre-playable entry opens the vendors dialog for this movie.
                layout.setOnClickListener(v -> {
                    ActionHolder.openVendorsDialog(context, movie, v);
                });
            }
            // Nothing is added here directly, so the count reflects what the ActionHolderUtils
            // calls attached to the container. The first entry takes the anchor id unless it is
            // the pre-release entry, in which case no entry gets it.
            if (container.getChildCount() > 0) {
                ItemActionLayout child = (ItemActionLayout) container.getChildAt(0);
                if (!"pre_release".equals(child.getTag())) {
                    child.setId(R.id.id_info_mine_ugc_anchor);
                }
            }

        } else if ("tv".equals(type)) {
            // TV subjects are cast to Movie and get only a vendor entry, which always takes the
            // anchor id when one is created.
            ItemActionLayout layout = ActionHolderUtils.createVendorEntry(this.context, this.actionContainer, (Movie) this.subject, "tv", eventSource);
            if (layout != null) {
                layout.setId(R.id.id_info_mine_ugc_anchor);
                layout.setTag("online");
            }
        } else if ("music".equals(type)) {
            final Context context = this.context;
            final LinearLayout container = this.actionContainer;
            final Music music = (Music) subject;
            ItemActionLayout layout = ActionHolderUtils.inflateActionLayout(context, container);
            String text1;
            String text2;
            // The subtitles depend on whether vendors exist. With vendors, an online-play title
            // pair is used. Without them, a play-all title is used, and the count string is filled
            // with the number of songs, for example 12 for a 12-song album, so songs must not be
            // null here.
            if (music.vendorCnt > 0) {
                text1 = context.getString(R.string.music_vendor_entrance_title_online_play);
                text2 = context.getString(R.string.music_vendor_entrance_title_online_apple_music);
            } else {
                text1 = context.getString(R.string.music_vendor_entrance_title_play_all);
                text2 = context.getString(R.string.music_vendor_count, music.songs.size());
            }
            layout.showIconTitle(R.drawable.ic_action_playable_audio, text1, text2);
            layout.setId(R.id.id_info_mine_ugc_anchor);
            layout.setTag("online_music");
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // eventSource is read from the holder when the click happens. The context is
                    // cast to Activity, so the holder must be built with an Activity context.
                    ActionHolderUtils.trackOnlineConsume(context, "music", ActionHolder.this.eventSource);
                    SubjectVendorActivity.start((Activity) context, music);
                }
            });
        }
    }

    /**
     * Wraps the movie in a SkynetVideo and shows the vendors dialog in the given activity. The
     * context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    private static void openVendorsDialog(final Context context, Movie movie, View v) {
        AppCompatActivity activity = (AppCompatActivity) context;
        SkynetVideo video = new SkynetVideo(movie);
        VendorsDialogFragment.show(activity, video);
    }

    /**
     * Rebinds the "pre_release" and "pre_playable" entries in place with the movie's current dates
     * and interest, without clearing or re-adding views. Subjects that are not movies are ignored.
     */
    public final void refreshPreReleaseStates() {
        if ("movie".equals(subject.type)) {
            Movie movie = (Movie) subject;
            int childCount = actionContainer.getChildCount();
            boolean isDark = movie.colorScheme != null && movie.colorScheme.isDark;
            for (int i = 0; i < childCount; i++) {
                View child = actionContainer.getChildAt(i);
                if (!(child instanceof ItemActionLayout)) {
                    continue;
                }
                ItemActionLayout layout = (ItemActionLayout) child;
                final String tag = (String) child.getTag();
                if ("pre_release".equals(tag)) {
                    layout.bindPreRelease(isDark, false, movie.releaseDate, movie.interest);

                } else if ("pre_playable".equals(tag)) {
                    layout.bindPreRelease(isDark, true, movie.prePlayableDate, movie.interest);
                }
            }
        }
    }
}
