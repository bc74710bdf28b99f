/*
 * Shows a full-screen screenshot overlay for a review. show builds a new fragment and stores the
 * review and theme directly on its fields. It removes any fragment already tagged "screen_shot",
 * adds the new one over the activity content and puts it on the back stack. When the base class
 * calls initViews, the fragment builds a ReviewScreener from those fields, the screen width and
 * the height argument, then prepares the content. The review itself is returned as the shareable.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talderex.frodo.baseproject.screenshot.AbstractScreenShotFragment;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.feed.RecommendTheme;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.structure.scrennshot.screener.ReviewScreener;
import com.talderex.frodo.utils.UIUtils;

public class ReviewScreenShotFragment extends AbstractScreenShotFragment {
    private Review review;
    private RecommendTheme recommendTheme;
    private int height;

    public static void show(FragmentActivity activity, Review review, RecommendTheme recommendTheme, int screenFrom) {
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("screen_shot");
            if (fragment != null) {
                // setCustomAnimations applies to the operations that follow it, so this pair
                // animates the removal of the old fragment.
                ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                ft.remove(fragment);
            }
            // This resets the animations so that the add below fades in.
            ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);

            ReviewScreenShotFragment reviewScreenShotFragment = new ReviewScreenShotFragment();

            Bundle bundle = new Bundle();
            // show always passes a height of 0.
            bundle.putInt("height", 0);
            reviewScreenShotFragment.setArguments(bundle);

            reviewScreenShotFragment.review = review;
            reviewScreenShotFragment.recommendTheme = recommendTheme;

            ft.add(android.R.id.content, reviewScreenShotFragment, "screen_shot").addToBackStack((String) null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        height = args.getInt("height");
    }

    @Override
    public final void initViews() {
        screener = new ReviewScreener(getActivity(), shareCard, UIUtils.getScreenWidth((Context) getActivity()), height, review, recommendTheme, this);
        // The screener is created here rather than in onCreate, so it uses the review and theme
        // that show set.
        screener.prepareContent();
    }

    @Override
    public final IShareable getShareable() {
        return review;
    }
}
