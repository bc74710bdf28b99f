/*
 * Lottie animation view used as a loading indicator with four preset animations. The show methods
 * and hideLoading switch visibility together with playback. showLoading and hide are aliases for
 * showDefaultLoading and hideLoading.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

/**
 * Each show method loads its own bundled animation asset by name on every call, makes the view
 * visible and sets the composition before calling playAnimation().
 */
public class LoadingLottieView extends LottieAnimationView {
    /**
     * Composition last loaded by a show method; hideLoading drops this reference.
     */
    private LottieComposition composition;

    public LoadingLottieView(Context context) {
        this(context, null);
    }

    public LoadingLottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void showSubjectLoading() {
        // fromFileSync parses the asset on the calling thread; nothing is reused between calls.
        composition = LottieComposition.Factory.fromFileSync(getContext(), "subject_list_loading.json");
        setVisibility(VISIBLE);
        setComposition(composition);
        playAnimation();
    }

    public final void showHomeFeedLoading() {
        composition = LottieComposition.Factory.fromFileSync(getContext(), "home_feed_pre_load.json");
        setVisibility(VISIBLE);
        setComposition(composition);
        playAnimation();
    }

    public final void showDefaultLoading() {
        composition = LottieComposition.Factory.fromFileSync(getContext(), "default_list_loading.json");
        setVisibility(VISIBLE);
        setComposition(composition);
        playAnimation();
    }

    public final void showHalfLoading() {
        composition = LottieComposition.Factory.fromFileSync(getContext(), "half_list_loading.json");
        setVisibility(VISIBLE);
        setComposition(composition);
        playAnimation();
    }

    public final void showLoading() {
        showDefaultLoading();
    }

    public final void hide() {
        hideLoading();
    }

    public final void hideLoading() {
        // Hides the view first, then stops playback and clears any view animation. The composition
        // already set on the view is left in place.
        setVisibility(GONE);
        cancelAnimation();
        clearAnimation();
        composition = null;
    }


}
