package com.talderex.frodo.skynet.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.utils.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A video's similar recommendations (the dialog the wish list and the playlist pages show with the
 * videos they fetched) list each video as a row with its title and stars.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecommendationsFragmentTest {

    @Test
    public void listsEachVideoAsARow() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoRecommendationsFragment dialog = VideoRecommendationsFragment.newInstance("The Lighthouse Keeper");
        dialog.videos = GsonHelper.getGson().fromJson("[{\"id\":\"102\",\"title\":\"Night Train to Porto\",\"rating\":{\"value\":6.0,\"max\":10}},"
                + "{\"id\":\"103\",\"title\":\"Paper Lanterns\",\"rating\":{\"value\":8.0,\"max\":10}}]",
                new TypeToken<java.util.ArrayList<com.talderex.frodo.skynet.model.SkynetVideo>>() { }.getType());
        dialog.show(host.getSupportFragmentManager(), "recommendations");
        ShadowLooper.idleMainLooper();

        View window = dialog.getDialog().getWindow().getDecorView();
        BaseScreens.waitWithClock(() -> BaseScreens.shows(window, "Paper Lanterns"));
        View row = BaseScreens.find(window, RecyclerView.class).getChildAt(0);
        assertTrue(row.getHeight() > 0 && row.getHeight() < window.getHeight() / 2);
        assertTrue(BaseScreens.shows(row, "Night Train to Porto"));
    }
}
