/*
 * Robolectric tests of the recommendations dialog that opens from playlist 4001's recommendation
 * button. Each test waits for the playlist to show, clicks the button, and polls with
 * BaseScreens.waitWithClock until a fragment tagged "recommendations" exists. The first test
 * checks the rows' size and content inside the dialog's window. The second posts a bus event that
 * marks a listed video and checks that the count text is unchanged.
 */
package com.talderex.frodo.skynet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.stubs.api.LocalApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video's similar recommendations (the dialog that a play list's recommendation button opens
 * with the videos it fetched for the video shown) list each video as a row with its title and stars.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecommendationsFragmentTest {
    @Rule
    public final LocalApi.Running api = new LocalApi.Running();

    @Test
    public void listsEachVideoAsARow() throws Exception {
        BaseScreens.signIn();
        SkynetPlayListDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/skynet/playlist/4001"),
                SkynetPlayListDetailActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "The Lighthouse Keeper"));
        // The button is clicked only after the playlist's first video is on screen, so the
        // fragment has a video to fetch recommendations for.
        screen.findViewById(R.id.recommendation_video).performClick();

        // The fragment lookup is polled, because the fragment is not there until the click's work
        // has run.
        BaseScreens.waitWithClock(() -> screen.getSupportFragmentManager().findFragmentByTag("recommendations") != null);
        // Rows live in the dialog's own window, so views are searched from that window's decor
        // view rather than the activity's.
        View window = ((VideoRecommendationsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("recommendations")).getDialog().getWindow().getDecorView();
        BaseScreens.waitWithClock(() -> BaseScreens.shows(window, "Harbour Lights"));
        View row = BaseScreens.find(window, RecyclerView.class).getChildAt(0);
        // Requiring a height above zero but below half the window catches both a row that was
        // never measured and one stretched to fill the dialog.
        assertTrue(row.getHeight() > 0 && row.getHeight() < window.getHeight() / 2);
        assertTrue(BaseScreens.shows(row, "Night Train to Porto"));
    }

    @Test
    public void markingAListedVideoToWatchLeavesTheWatchedCount() throws Exception {
        BaseScreens.signIn();
        SkynetPlayListDetailActivity screen = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/skynet/playlist/4001"),
                SkynetPlayListDetailActivity.class);
        BaseScreens.waitUntil(() -> BaseScreens.showsOnScreen(screen, "The Lighthouse Keeper"));
        screen.findViewById(R.id.recommendation_video).performClick();
        BaseScreens.waitWithClock(() -> screen.getSupportFragmentManager().findFragmentByTag("recommendations") != null);
        VideoRecommendationsFragment recommendations = (VideoRecommendationsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("recommendations");
        TextView count = recommendations.getDialog().findViewById(R.id.count_info);
        // The count text must name the full list size, for example " of 5 " for five videos,
        // before its value is kept as the baseline.
        BaseScreens.waitWithClock(() -> count.getText().toString().contains(" of " + recommendations.videos.size() + " "));
        String before = count.getText().toString();

        // another screen marks the first listed video to watch (not watched)
        SkynetVideo video = recommendations.videos.get(0);
        // The interest carries status "mark" and refers to the very video object in the list, so
        // the handler can match it to that entry.
        Interest interest = new Interest();
        interest.status = "mark";
        interest.subject = video;
        Bundle data = new Bundle();
        data.putParcelable("interest", interest);
        // The bundle, with the interest under the key "interest", is posted on the app's bus under
        // event code 5124.
        BusProvider.getBus().post(new BusProvider.BusEvent(5124, data));
        // Waiting until the video holds this exact interest object shows that the event was
        // handled before the count is compared. A mark that is not "watched" must leave the count
        // unchanged.
        BaseScreens.waitWithClock(() -> video.interest == interest);
        assertEquals(before, count.getText().toString());
    }
}
