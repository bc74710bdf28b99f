/*
 * Runs a quick-rating screen: a horizontal picker of recommended movies is loaded from the server
 * 30 at a time, and the adapter counts how many of them the user has marked. Each change in that
 * count comes back through onMarkCountChanged. updateProgress then adds the count passed in at
 * creation and compares the sum with the threshold, swapping the progress bar for an open button
 * once the threshold is reached. Paging is driven by idle scroll positions and guarded by the
 * hasMore flag. The item being left or entered has its views faded out or in through one shared
 * AnimatorSet.
 */
package com.talderex.frodo.skynet.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.activity.SkynetSettingActivity;
import com.talderex.frodo.skynet.model.SkynetRecommendList;
import com.talderex.frodo.skynet.view.ProgressView;
import com.talderex.frodo.skynet.widget.DiscreteScrollView;
import com.talderex.frodo.skynet.widget.Orientation;
import com.talderex.frodo.skynet.widget.transform.ScaleTransformer;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkynetQuickMarkFragment extends Fragment implements SkynetQuickMarkAdapter.MarkCountChangeCallback,
        DiscreteScrollView.OnItemChangedListener, DiscreteScrollView.ScrollStateChangeListener {

    @BindView(R.id.progress_view)
    ProgressView mProgressView;
    @BindView(R.id.open_button)
    Button mOpenButton;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.sub_title)
    TextView mSubTitle;
    @BindView(R.id.item_picker)
    DiscreteScrollView itemPicker;
    @BindView(R.id.end_hint)
    TextView mEndHint;
    /**
     * Platform short animation duration, used for every item fade in animateItems.
     */
    @BindInt(android.R.integer.config_shortAnimTime)
    int animDuration;
    private SkynetQuickMarkAdapter adapter;
    /**
     * Marks the user already had before this screen; updateProgress adds them to the adapter's own
     * count.
     */
    private int markedCurrent;
    /**
     * Total marks needed before the open button replaces the progress bar; also used as the
     * progress bar's maximum.
     */
    private int markThreshold;
    /**
     * Doubles as a request lock: loadMovies clears it before sending, and only a non-empty page or
     * an error sets it true again.
     */
    private boolean hasMore = true;
    /**
     * Last fade started by animateItems, kept so the next call can cancel it.
     */
    private AnimatorSet animatorSet;
    /**
     * Start index of the next page. It advances by 30 only when a page arrives while the fragment
     * is attached, so a failed request retries the same page.
     */
    private int offset = 0;

    /**
     * The values go into the argument Bundle so they are restored when the system recreates the
     * fragment.
     */
    public static SkynetQuickMarkFragment newInstance(int markedCurrent, int markThreshold){
        SkynetQuickMarkFragment fragment = new SkynetQuickMarkFragment();
        Bundle args = new Bundle();
        args.putInt("key_marked_current", markedCurrent);
        args.putInt("key_mark_threshold", markThreshold);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, so any marked count meets the threshold and
        // updateProgress shows the open button at once. If the arguments lack the threshold key,
        // it defaults to 20.
        if (getArguments() != null){
            markedCurrent = getArguments().getInt("key_marked_current", 0);
            markThreshold = getArguments().getInt("key_mark_threshold", 20);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skynet_quick_mark, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mTitle.setText(getString(R.string.skynet_quick_mark_title));
        // The threshold fills the format argument of the description string.
        mSubTitle.setText(getString(R.string.skynet_quick_mark_desc, markThreshold));
        itemPicker.setOrientation(Orientation.HORIZONTAL);
        adapter = new SkynetQuickMarkAdapter(getActivity());
        // The adapter reaches this fragment only through a weak reference, so its callback does
        // not keep the fragment in memory.
        adapter.markCountCallback = new WeakReference<>(this);
        itemPicker.setAdapter(adapter);
        // Registers for the item shown/hidden and idle-scroll events handled below.
        itemPicker.onItemChangedListeners.add(this);
        itemPicker.scrollStateChangeListeners.add(this);
        itemPicker.scrollToPosition(0);
        // set up transitions
        itemPicker.setItemTransitionTimeMillis(220);
        ScaleTransformer.Builder builder = new ScaleTransformer.Builder();
        // Items shrink to 0.7 of full size. The max-min difference is recomputed from the
        // builder's maxScale so the transformer's range matches the new minimum.
        ScaleTransformer.setMinScale(builder.transformer, 0.7f);
        ScaleTransformer.setMaxMinDiff(builder.transformer, builder.maxScale - ScaleTransformer.getMinScale(builder.transformer));
        itemPicker.setItemTransformer(builder.transformer);
        // The adapter is created and the max is set before updateProgress, which reads both; only
        // then is the first page requested.
        mProgressView.setMax(markThreshold);
        updateProgress();
        loadMovies();
    }

    /**
     * Requests the next page of 30 recommendations for the current user at offset. Clearing
     * hasMore before submitting stops onScrollStateIdle from sending a second request for the same
     * page while the first is pending.
     */
    private void loadMovies() {
        if (!hasMore) return;
        hasMore = false;
        HttpRequest.Builder<SkynetRecommendList> bodyRequest = SkynetApi.getRecommendList(FrodoAccountManager.getInstance().getUserId(), offset, 30);
        bodyRequest.listener = new Listener<SkynetRecommendList>() {
            @Override
            public void onSuccess(SkynetRecommendList recommendList) {
                // Results that arrive after the fragment is detached are dropped, leaving offset
                // and hasMore untouched.
                if (isAdded()) {
                    offset += 30;
                    // An empty or missing list ends paging: hasMore stays false, so loadMovies
                    // returns early from then on and the end hint can show on the last item.
                    if (recommendList.movies != null && !recommendList.movies.isEmpty()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    adapter.addAll2(recommendList.movies);
                }
            }
        };
        bodyRequest.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Reopens loading so the next idle scroll near the end retries at the same offset.
                hasMore = true;
                return false;
            }
        };
        bodyRequest.tag = this;
        bodyRequest.submit();
    }

    @Override
    public void onMarkCountChanged() {
        updateProgress();
    }

    /**
     * Example: markedCurrent 12 plus 8 marked here against threshold 20 gives 20, which hides the
     * progress bar and shows the button; 12 plus 7 would show progress 19 of 20.
     */
    private void updateProgress() {
        int markedCount = adapter.getMarkedCount() + markedCurrent;
        if (markedCount >= markThreshold) {
            mProgressView.setVisibility(View.GONE);
            mOpenButton.setVisibility(View.VISIBLE);
            mOpenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject params = new JSONObject();
                    try {
                        // Only marks made on this screen are reported, not markedCurrent, and the
                        // count is sent as a string.
                        params.put("count", adapter.getMarkedCount() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getActivity(), "turn_on_after_marking", params.toString());
                    // Opens the settings screen, then finishes the host activity if this fragment
                    // is still attached to it.
                    SkynetSettingActivity.start(getActivity(), false);
                    if (isAdded() && getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setCurrent(markedCount);
            mOpenButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemHidden(RecyclerView.ViewHolder previousItemHolder, int adapterPosition) {
        // The cast assumes the adapter only creates UserPreferHolder; a null holder casts to null
        // and is skipped.
        SkynetQuickMarkAdapter.UserPreferHolder userHolder = (SkynetQuickMarkAdapter.UserPreferHolder) previousItemHolder;
        if (userHolder != null) {
            animateItems(userHolder.views, false);
        }
    }

    @Override
    public void onItemShown(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        SkynetQuickMarkAdapter.UserPreferHolder userHolder = (SkynetQuickMarkAdapter.UserPreferHolder) currentItemHolder;
        if (userHolder != null) {
            animateItems(userHolder.views, true);
        }
    }

    @Override
    public void onItemScrolled(float currentViewPosition, int previousPosition, int currentPosition, RecyclerView.ViewHolder prevHolder, RecyclerView.ViewHolder currentHolder) {
        // The end hint shows only on the last loaded item once hasMore is false; any other
        // position hides it.
        if (currentPosition == adapter.getDataCount() - 1 && !hasMore) {
            mEndHint.setVisibility(View.VISIBLE);
        } else {
            mEndHint.setVisibility(View.GONE);
        }
    }

    /**
     * Fades all views of one item together between alpha 0 and 1 over animDuration. A running fade
     * is cancelled first so a hide and a show don't fight over the same alpha. Cancelling still
     * delivers onAnimationEnd, so a hide that is cut short still sets its views invisible.
     */
    private void animateItems(final List<View> views, final boolean show) {
        if (animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
        int size = views.size();
        Animator[] animators = new Animator[size];
        float fromAlpha = show ? 0f : 1f;
        float toAlpha = show ? 1f : 0f;
        for (int i = 0; i < size; i++) {
            final View view = views.get(i);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha);
            animators[i] = animator;
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After a fade-out the views become INVISIBLE, which keeps their layout space.
                if (!show) {
                    for (View view : views) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Views left INVISIBLE by an earlier hide must be made visible at the start, or
                // the fade-in would not be seen.
                for (View view : views) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        animatorSet.start();
    }

    @Override
    public void onScrollStateIdle(RecyclerView.ViewHolder holder, int position) {
        // Loads more once the idle item is within 5 of the end. With 30 items, position 25 gives 5
        // and triggers loadMovies, while position 24 gives 6 and does not; loadMovies itself
        // ignores the call while hasMore is false.
        if (adapter.getItemCount() - position <= 5) {
            loadMovies();
        }
    }
}
