/*
 * Lets the user mark a subject with a rating, a short comment, tags, game platforms and share
 * choices, then sends that mark to the server or deletes it. The host passes the subject and
 * interest through setSubject. After recreation only the saved uri remains, and onViewCreated
 * fetches the subject again. Either way initListeners and loadInterest follow, and loadInterest's
 * reply rebinds the form through bindData. Edits in the form re-arm the OK button, whose listener
 * runs submit, and results go to the host through OnSubjectStatusCallback. Keyboard state changes
 * and the comment length drive the bottom bar, the scroll padding and a sliding hint that offers
 * to move an over-long comment into a full review.
 */
package com.talderex.frodo.subject.fragment;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.view.WishAndCollectionTagsView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.databinding.FragmentRatingEditBinding;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.CheckRatingBar;
import com.talderex.frodo.subject.view.ConvertToReviewHintView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keyboard listener so keyboardRoot can report state changes to
 * onKeyBoardStateChange; initListeners registers this fragment with it.
 */
public class RatingEditFragment extends BaseFragment implements KeyboardRelativeLayout.OnKeyBoardChangeListener {

    /**
     * Generated binding for fragment_rating_edit, set in onCreateView. The methods below read
     * views through it, so none of them may run before the view is created.
     */
    public FragmentRatingEditBinding binding;

    /**
     * Read from the arguments in onCreate. With 0, submit sends rating -1 and initTags expands the
     * tags when none exist. With 2, the game platform picker is filled, the unreleased movie lock
     * can apply, and the activity publish event is tracked.
     */
    protected int markAction;

    /**
     * The only subject data written to saved state; after recreation onViewCreated uses its path
     * to fetch the subject again.
     */
    private String uri;
    LegacySubject subject;
    Interest interest;
    /**
     * Lists shown by tagsView. initTags replaces both with the interest's lists when an interest
     * exists; otherwise they stay empty.
     */
    private ArrayList<String> popularTags = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * okMenuItem is set in onCreateOptionsMenu, and okButton is found in its action view by
     * updateOkButton. Both stay null until the menu is built, which is why enableOkButton checks
     * okButton first.
     */
    private MenuItem okMenuItem;
    private TextView okButton;
    /**
     * Host callbacks given to newInstance. They are plain fields rather than arguments, so
     * onViewStateRestored reads them from a RatingActivity host after recreation.
     */
    OnSubjectStatusCallback statusCallback;
    /**
     * Passed unchanged as the last argument of the mark request in submit.
     */
    private boolean shouldSync;
    UserActionCallback userActionCallback;
    /**
     * True while an unreleased movie or tv subject keeps the form hidden behind convertLayout.
     * While set, the bottom bar stays hidden on keyboard changes and the OK button stays grey
     * until markDone clears it.
     */
    private boolean isMarkLocked = false;
    /**
     * Set once the convert-to-review hint has been wired and shown, and never reset. The hint
     * therefore slides in at most once per fragment instance, even if the comment goes over the
     * limit again.
     */
    private boolean hasShownConvertHint = false;

    /**
     * Results reported to the host. submit calls onInterestUpdated or onSubjectMarkedWithShare,
     * and a confirmed delete calls onSubjectMarked with the cleared interest.
     */
    public interface OnSubjectStatusCallback {
        void onSubjectMarked(LegacySubject subject, Interest interest);

        void onInterestUpdated(Interest interest);

        void onSubjectMarkedWithShare(LegacySubject subject, Interest interest,
                                      boolean shareWechat);

        void onEventMarked(Event event, Interest interest, String platform);
    }

    /**
     * onViewClicked is called for taps on the rating bar, the tags and the bottom bar, and after
     * keyboard state -3. onViewPullDown is called when a touch starts on the scroll view.
     */
    public interface UserActionCallback {

        void onViewClicked(View v);

        void onViewPullDown(View v);
    }

    /**
     * markAction and shouldSync go into the arguments bundle and survive recreation; the callbacks
     * are attached straight to the instance and do not.
     */
    public static RatingEditFragment newInstance(OnSubjectStatusCallback statusCallback, UserActionCallback userActionCallback, int markAction, boolean shouldSync) {
        RatingEditFragment fragment = new RatingEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mark_action", markAction);
        bundle.putBoolean("boolean", shouldSync);
        fragment.setArguments(bundle);
        fragment.statusCallback = statusCallback;
        fragment.userActionCallback = userActionCallback;
        return fragment;
    }

    /**
     * Must be called before onViewCreated for the fragment to skip the subject fetch. The uri copy
     * is what onSaveInstanceState keeps.
     */
    public final void setSubject(LegacySubject subject, Interest interest) {
        this.subject = subject;
        this.interest = interest;
        this.uri = subject.uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentRatingEditBinding) DataBindingUtil.inflate(inflater, R.layout
                .fragment_rating_edit, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.markAction = getArguments().getInt("mark_action");
        shouldSync = getArguments().getBoolean("boolean");
        // Makes the framework call onCreateOptionsMenu, which is the only place okMenuItem is set.
        setHasOptionsMenu(true);

        // Only the uri is restored here; the subject comes back through the fetch in
        // onViewCreated, and the interest through loadInterest.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getString("uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uri", uri);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Callbacks set in newInstance are gone after the system recreates the fragment. A
        // RatingActivity host implements both interfaces and is assigned here; under any other
        // host they stay null.
        if (savedInstanceState != null && getActivity() != null && getActivity() instanceof RatingActivity) {
            statusCallback = (RatingActivity) getActivity();
            userActionCallback = (RatingActivity) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no subject but a saved uri, the subject is fetched by its uri path and listeners
        // are wired only in the reply. With a subject already set, wiring happens at once. With
        // neither, the form is never wired.
        if (subject == null && !TextUtils.isEmpty(uri)) {
            String path = Uri.parse(uri).getPath();
            HttpRequest.Builder builder = SubjectApi.getSubjectWithLocation(path);
            builder.listener = new Listener<LegacySubject>() {
                @Override
                public void onSuccess(LegacySubject subject) {
                    // The reply can arrive after the fragment is detached; it is dropped then,
                    // because initListeners would touch the binding.
                    if (!isAdded()) {
                        return;
                    }

                    RatingEditFragment.this.subject = subject;
                    initListeners();
                    loadInterest();
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isAdded()) {
                        return true;
                    }
                    return false;
                }
            };
            builder.body = this;
            builder.submit();
        } else if (subject != null) {
            initListeners();
            loadInterest();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs even while the subject is still being fetched. In that case it binds a null subject
        // and empty tags, and a logged-in user's loadInterest reply binds the form again.
        bindData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_subject_rating, menu);
        // The item has to exist before updateOkButton, which reads its action view.
        this.okMenuItem = menu.findItem(R.id.action_ok);
        super.onCreateOptionsMenu(menu, inflater);
        updateOkButton();
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        if (!isAdded()) {
            return;
        }
        // State -3 hides the bottom bar, collapses the tags and scrolls to the end. It then posts
        // onViewClicked so the host runs after these changes. States -2 and -1 bring the bar back,
        // restore a 100 dp bottom padding and slide the convert hint away.
        switch (state) {
            case -3:
                binding.bottomBar.setVisibility(View.GONE);
                setTagsState(false);
                if (binding.convertToReview.getVisibility() == View.VISIBLE) {
                    // While the convert hint is showing, padding equal to its height keeps the end
                    // of the comment above it.
                    setBottomPadding(binding.convertToReview.getHeight());
                } else {
                    setBottomPadding(0);
                }
                scrollToBottom();
                binding.keyboardRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        userActionCallback.onViewClicked(binding.keyboardRoot);
                    }
                });
                break;
            case -2:
            case -1:
                // A locked unreleased-movie form keeps its bar hidden; only markDone shows it.
                if (!isMarkLocked) {
                    binding.bottomBar.setVisibility(View.VISIBLE);
                }
                setBottomPadding(UIUtils.dp2px(getContext(), 100.0f));
                hideConvertHint();
                break;
            default:
                break;
        }
    }

    /**
     * Needs the subject, because isUnreleasedMovieMarking reads it to decide whether the form
     * starts locked.
     */
    final void initListeners() {
        binding.keyboardRoot.setOnKeyBoardChangeListener(this);
        binding.commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isAdded()) {
                    return;
                }

                enableOkButton();
                // Example with the 350 limit: 345 characters leave remain 5, so the counter shows
                // "5" in gray. 352 characters leave -2, shown in orange, and the convert hint
                // slides in the first time. 300 characters leave 50, so the counter is hidden and
                // any visible hint is hidden too.
                final int remain = getMaxCommentLength() - binding.commentInput.getText().length();

                if (remain <= 10) {
                    binding.textLengthHint.setVisibility(View.VISIBLE);
                    binding.textLengthHint.setText(String.valueOf(remain));

                    if (remain < 0) {
                        binding.textLengthHint.setTextColor(getResources().getColor(R.color.notice_orange));
                        if (!hasShownConvertHint) {
                            final RatingEditFragment fragment = RatingEditFragment.this;
                            final ConvertToReviewHintView h = fragment.binding.convertToReview;
                            // The hint's buttons are wired only the first time the limit is
                            // passed, together with showing the hint.
                            h.mActionCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Tracker.trackEvent(fragment.getActivity(), "short_review_limit_ignore");
                                    fragment.hideConvertHint();
                                }
                            });
                            h.mActionOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (fragment.interest == null) {
                                        return;
                                    }

                                    Tracker.trackEvent(fragment.getActivity(), "short_review_limit_shift");
                                    // Copies the current comment and the star value, on a 5-point
                                    // scale, into the interest so the review screen opens with
                                    // them. The activity is then finished, leaving this form
                                    // unsent.
                                    fragment.interest.comment = fragment.binding.commentInput.getText().toString();
                                    Rating rating = new Rating();
                                    rating.max = 5;
                                    rating.value = fragment.binding.ratingBar.getRating();
                                    fragment.interest.rating = rating;
                                    fragment.interest.subject = fragment.subject;
                                    SubjectMockUtils.openInterestReview(fragment.getActivity(), fragment.interest);
                                    fragment.getActivity().finish();
                                }
                            });
                            if (fragment.subject != null) {
                                h.mMessage.setText(h.getResources().getString(
                                        R.string.message_convert_to_review, Utils.getTypeName(fragment.subject.type)));
                            }
                            // INVISIBLE keeps the hint in layout, so the posted runnable can read
                            // its measured height before the hint is seen.
                            h.setVisibility(View.INVISIBLE);
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!fragment.isAdded()) {
                                        return;
                                    }

                                    final int maxHeight = h.getHeight();
                                    // Example: a 120 px hint starts with bottom margin -120,
                                    // pushed below the edge, and ends at 0. Meanwhile the scroll
                                    // padding grows from 0 to 120 and the view is kept scrolled to
                                    // the end.
                                    ValueAnimator animator = ValueAnimator.ofInt(0, maxHeight);
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int animatedValue = (Integer) animation.getAnimatedValue();
                                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) h.getLayoutParams();
                                            layoutParams.setMargins(0, 0, 0,
                                                    animatedValue - maxHeight);
                                            h.setLayoutParams(layoutParams);
                                            fragment.setBottomPadding(animatedValue);
                                            fragment.scrollToBottom();
                                        }
                                    });
                                    animator.setDuration(fragment.getResources().getInteger(
                                            R.integer.animate_during_medium));
                                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    animator.start();
                                    h.setVisibility(View.VISIBLE);
                                }
                            });
                            hasShownConvertHint = true;
                        }
                    } else {
                        binding.textLengthHint.setTextColor(
                                getResources().getColor(R.color.douban_gray_28_percent));
                    }
                    scrollToBottom();
                } else {
                    binding.textLengthHint.setVisibility(View.INVISIBLE);
                    hideConvertHint();
                }
            }
        });

        binding.commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change moves the cursor to the end of the comment.
                binding.commentInput.setSelection(binding.commentInput.getText().length());
            }
        });

        binding.platformSelect.setTagClickListener(new WishAndCollectionTagsView.OnTagsChangedListener() {
            @Override
            public final void onTagChanged(boolean isAdd, String tag) {
                enableOkButton();
            }
        });

        binding.checkWeibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableOkButton();
            }
        });

        binding.tagsView.setOnTagsChangedListener(new WishAndCollectionTagsView.OnTagsChangedListener() {
            @Override
            public final void onTagChanged(boolean isAdd, String tag) {
                userActionCallback.onViewClicked(binding.tagsView);
                enableOkButton();
            }
        });

        // A touch that starts on the scroll view hides the soft keyboard and tells the host.
        // Returning false leaves the event to the scroll view, so scrolling still works.
        binding.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    com.talderex.frodo.baseproject.util.Utils.hideSoftInput(binding.commentInput);
                    userActionCallback.onViewPullDown(binding.scrollView);
                }
                return false;
            }
        });

        // An unreleased movie or tv subject starts with the form and bottom bar hidden behind
        // convertLayout. markWish moves the host ViewPager to page 0; markDone unlocks the form
        // here.
        if (isUnreleasedMovieMarking()) {
            binding.convertLayout.setVisibility(View.VISIBLE);
            binding.markWish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        final RatingActivity activity = (RatingActivity) getActivity();
                        // The page change is posted to the pager instead of being made inside the
                        // click.
                        activity.viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.viewPager.setCurrentItem(0);
                            }
                        });
                    }
                }
            });

            binding.markDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the lock and then invalidating the menu rebuilds it, so
                    // updateOkButton runs again with the lock off and un-greys the OK button.
                    isMarkLocked = false;
                    getActivity().invalidateOptionsMenu();

                    Animation slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
                    Animation slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_top);

                    binding.convertLayout.startAnimation(slideOutAnim);
                    binding.convertLayout.setVisibility(View.GONE);
                    binding.scrollView.startAnimation(slideInAnim);
                    binding.scrollView.setVisibility(View.VISIBLE);
                    // The bottom bar appears 400 ms after the slide animations start, not together
                    // with them.
                    binding.scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.bottomBar.setVisibility(View.VISIBLE);
                        }
                    }, 400);
                }
            });
            binding.scrollView.setVisibility(View.GONE);
            binding.bottomBar.setVisibility(View.GONE);
            isMarkLocked = true;

        } else {
            binding.convertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: mark action 2 on an unreleased Movie of type "tv" whose own interest status is
     * "wish" gives true. The same subject with status "done", or any subject under another mark
     * action, gives false. The check reads subject.interest, not this fragment's interest field.
     */
    private boolean isUnreleasedMovieMarking() {
        if (markAction == 2 && subject != null) {
            if ((TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv"))) {
                if (subject instanceof Movie && !((Movie) subject).isReleased) {
                    if (subject.interest == null||
                            !TextUtils.equals(subject.interest.status, "done")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void updateOkButton() {
        if (okMenuItem == null) return;
        // Runs from onCreateOptionsMenu and from bindData, so whichever of menu creation and data
        // binding comes second sets the final state.
        okButton = okMenuItem.getActionView().findViewById(R.id.btn_ok);
        if (okButton == null) return;

        // "upgrade" is shown when the held interest already matches the mark action, as judged by
        // MarkHelper.matchesStatus.
        if (MarkHelper.matchesStatus(interest, markAction)) {
            okButton.setText(R.string.upgrade);
        } else {
            okButton.setText(R.string.action_ok);
        }

        // A locked form only gets grey colours here, and a matching interest gets a no-op
        // listener. Any later edit calls enableOkButton and makes the button live again.
        if (isUnreleasedMovieMarking() && isMarkLocked) {
            okButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
            okButton.setTextColor(Res.getColor(R.color.white));

        } else if (MarkHelper.matchesStatus(interest, markAction)) {
            disableOkButton();

        } else {
            enableOkButton();
        }
    }

    /**
     * Replaces the submit listener with one that does nothing, so taps are ignored until
     * enableOkButton runs. It is only reached after updateOkButton has found okButton.
     */
    private void disableOkButton() {
        okButton.setBackgroundResource(R.drawable.btn_solid_gray_normal);
        okButton.setTextColor(Res.getColor(R.color.white));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    /**
     * Each edit callback in the form calls this, so changing the rating, comment, tags, platforms
     * or Weibo box arms submit again.
     */
    private void enableOkButton() {
        if (okButton == null) return;

        okButton.setBackgroundResource(R.drawable.btn_solid_yellow_100);
        okButton.setTextColor(Res.getColor(R.color.white));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * A tap on the bottom bar (bound in fragment_rating_edit) is reported like the other form
     * views.
     */
    public void onClickBottomBarLayout(View v) {
        userActionCallback.onViewClicked(v);
    }

    /**
     * The wish form shows markWishView in place of the share boxes; a tap on it flips sharing to
     * Weibo.
     */
    public void onMarkWishViewClick() {
        binding.checkWeibo.setChecked(!binding.checkWeibo.isChecked());
    }

    private void bindData() {
        // An interest that MarkHelper does not count as doing or done has its rating set to null
        // in place before binding, so the stars start empty.
        if (interest != null && !MarkHelper.isDoingOrDone(interest)) {
            interest.rating = null;
        }
        binding.setFragment(this);
        binding.setSubject(subject);
        binding.setInterest(interest);
        binding.setRatingType(markAction);

        // Only a Game under mark action 2 fills the platform picker, with the game's platforms and
        // the interest's chosen ones; the picker's tag clicks only re-arm OK.
        if (subject instanceof Game && markAction == 2) {
            Game game = (Game) subject;
            List<GamePlatform> myPlatforms = interest != null ? interest.platforms : null;
            binding.platformSelect.setPlatforms(game.platforms, myPlatforms);
            binding.platformSelect.binding.tagsView.hideTitle();
        }

        // The star listener is removed before setRating, so any callback that setRating fires
        // reaches no handler; it is attached again afterwards.
        binding.ratingBar.setOnStarChangedListener(null);
        if (interest != null && interest.rating != null) {
            binding.ratingBar.setRating(interest.rating);
        }
        binding.ratingBar.setOnStarChangedListener(new CheckRatingBar.OnStarChangedListener() {
            @Override
            public final void onStarChanged(float rating) {
                // The first star set while no tag is selected expands the tag panel.
                if (binding.tagsView.getSelectedTags().size() == 0) {
                    setTagsState(true);
                }
                enableOkButton();
                userActionCallback.onViewClicked(binding.ratingBar);
            }
        });

        initTags();
        // Posted, so the cursor moves after this pass has put the bound comment into the view.
        binding.commentInput.post(new Runnable() {
            @Override
            public void run() {
                binding.commentInput.setSelection(binding.commentInput.getText().length());
            }
        });
        updateOkButton();

        // The WeChat box starts from the saved preference, default true; submit writes the box's
        // state back.
        final boolean checked = PrefUtils.isWeiboWechatChecked(getActivity(), true);
        binding.checkWechat.setChecked(checked);
    }

    /**
     * bottomBarLayout's activated flag mirrors whether the tags are expanded; toggleSelected reads
     * that flag to flip the state.
     */
    protected final void setTagsState(boolean isShow) {
        if (isShow) {
            binding.tagsView.refreshTags(true, true, false);
            binding.bottomBarLayout.setActivated(true);
        } else {
            binding.tagsView.refreshTags(false, false, false);
            binding.bottomBarLayout.setActivated(false);
        }
    }

    /**
     * Posted, so the scroll uses the view's bottom after pending padding and layout changes.
     */
    protected final void scrollToBottom() {
        binding.scrollView.post(new Runnable() {
            @Override
            public void run() {
                binding.scrollView.scrollTo(0, binding.scrollView.getBottom());
            }
        });
    }

    private void setBottomPadding(int bottom) {
        binding.scrollContainer.setPadding(
                binding.scrollContainer.getPaddingLeft(),
                binding.scrollContainer.getPaddingTop(),
                binding.scrollContainer.getPaddingRight(),
                bottom);
    }

    /**
     * Both the shown and the selectable tag counts are capped at 15. The panel starts expanded
     * only for mark action 0 with no tags yet.
     */
    private void initTags() {
        if (interest != null) {
            tags = interest.tags;
            popularTags = interest.popularTags;
        }
        binding.tagsView.setTags(tags, popularTags);
        binding.tagsView.hideTitle();
        binding.tagsView.setMaxTagsCount(15);
        binding.tagsView.setMaxSelectTagCount(15);
        setTagsState(markAction == 0 && tags.size() == 0);
    }

    /**
     * A missing subject or an over-limit comment stops here, before anything is sent; the
     * over-limit case shows the limit in a toast. Otherwise a loading toast shows for up to 10000
     * ms and is hidden in the success handler.
     */
    public final void submit() {
        if (subject == null) {
            return;
        }
        if (binding.commentInput.getText().length() > getMaxCommentLength()) {
            Toaster.showAltText(getActivity(),
                    getString(R.string.msg_short_comment_max_length, getMaxCommentLength()), AppContext.getApp());
            return;
        }

        Toaster.showTextResWithViews(getContext(), R.string.state_marking,
                10000, com.talderex.frodo.baseproject.util.Utils.createLoadingView(getContext()), null, this);

        // The mark action is captured, so the success handler compares against the value the
        // request was built with.
        final int c = markAction;
        trackPublish();
        trackActivityPublish();
        // Mark action 0 always sends -1; any other action sends the bar's current stars.
        int rating = -1;
        if (c != 0) {
            rating = binding.ratingBar.getRating();
        }
        PrefUtils.setWeiboWechatChecked(getActivity(), binding.checkWechat.isChecked());

        String path = Uri.parse(subject.uri).getPath();
        HttpRequest.Builder builder = SubjectApi.markInterestWithQuickMark(path, c, rating,
                              binding.commentInput.getText().toString(),
                              binding.platformSelect.getSelectedPlatforms(),
                              binding.tagsView.getSelectedTags(),
                              false,
                              binding.checkWeibo.isChecked(), false, shouldSync);

        builder.listener = new Listener<Interest>() {
            @Override
            public void onSuccess(Interest i) {
                if (!isAdded()) {
                    return;
                }

                Toaster.hide(getActivity());
                if (statusCallback != null) {
                    // The check uses the interest held before this request. If that interest
                    // already matched the action, the host gets an update; otherwise it gets a new
                    // mark along with the WeChat share choice. The reply then replaces the held
                    // interest and is bound.
                    if (MarkHelper.matchesStatus(interest, c)) {
                        statusCallback.onInterestUpdated(i);
                    } else {
                        statusCallback.onSubjectMarkedWithShare(subject, i, binding.checkWechat.isChecked());
                    }
                }
                interest = i;
                binding.setInterest(interest);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                }
                return false;
            }
        };
        builder.body = this;
        builder.submit();
    }

    /**
     * Flips the tag panel using the activated flag that setTagsState keeps on bottomBarLayout.
     */
    public final void toggleSelected(View view) {
        setTagsState(!view.isActivated());
    }

    /**
     * The dialog title names the current mark action; only the positive button sends the unmark
     * request.
     */
    public final void confirmDelete() {
        String actionText = MarkHelper.getMarkActionText(markAction, subject);
        String title = getString(R.string.confirm_delete_mark, actionText);
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(R.string.confirm_delete_mark_msg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        String path = Uri.parse(subject.uri).getPath();
                        HttpRequest.Builder builder = SubjectApi.unmarkInterest(path);
                        builder.listener = new Listener<Void>() {
                            @Override
                            public void onSuccess(Void _null) {
                                if (!isAdded()) {
                                    return;
                                }

                                Toaster.showTextRes(getActivity(), R.string.msg_succeed_unmark, AppContext.getApp());
                                if (interest != null) {
                                    // The interest is cleared in place, so the host receives the
                                    // same object, now empty, with the subject.
                                    interest.clear();
                                }
                                if (statusCallback != null) {
                                    statusCallback.onSubjectMarked(subject, interest);
                                }
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (!isAdded()) {
                                    return false;
                                }

                                // Shows its own failure toast and returns true; a reply after
                                // detach returns false without a toast.
                                Toaster.showAltTwoTextRes(getActivity(), R.string.msg_failed_unmark, AppContext.getApp());
                                return true;
                            }
                        };
                        builder.submit();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * The limit is 350 for every subject type. afterTextChanged uses it for the counter and submit
     * for the block, and the block's message shows the same number.
     */
    public final int getMaxCommentLength() {
        if (subject != null && TextUtils.equals(subject.type, "book")) {
            return 350;
        }
        return 350;
    }

    public final void hideConvertHint() {
        final ConvertToReviewHintView hint = binding.convertToReview;
        // Only a visible hint is animated away, so repeated calls from the text watcher and
        // keyboard changes do nothing.
        if (hint.getVisibility() != View.VISIBLE) {
            return;
        }
        hint.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The height is read when the posted runnable runs. Padding then shrinks from that
                // height to 0 while the hint itself is set GONE at once.
                ValueAnimator animator = ValueAnimator.ofInt(hint.getHeight(), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        setBottomPadding(animatedValue);
                        scrollToBottom();
                    }
                });
                animator.setDuration(getResources().getInteger(R.integer.animate_during_medium));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                hint.setVisibility(View.GONE);
            }
        });
    }

    protected final void loadInterest() {
        // Logged-out users get no interest request, so the bindData from onActivityCreated is the
        // only binding.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return;
        }

        String path = Uri.parse(subject.uri).getPath();
        HttpRequest.Builder b = SubjectApi.getInterest(path);
        b.listener = new Listener<Interest>() {
            @Override
            public void onSuccess(Interest i) {
                if (!isAdded()) {
                    return;
                }
                // The fetched interest replaces the held one, and the whole form is bound again,
                // including the tags, the stars and the OK button.
                interest = i;
                bindData();
            }
        };
        b.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                return false;
            }
        };
        b.body = this;
        b.submit();
    }

    /**
     * Reports the status name, subject type and id when a mark is sent; a JSONException only skips
     * this event.
     */
    private void trackPublish() {
        try {
            JSONObject trackObject = new JSONObject();
            trackObject.put("status", MarkHelper.getStatusName(markAction));
            trackObject.put("item_type", subject.type);
            trackObject.put("subject_id", subject.id);
            Tracker.trackEventWithValue(getActivity(), "click_publish_short_review", trackObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void trackActivityPublish() {
        // Only mark action 2 records the activity publish event.
        if (markAction != 2) {
            return;
        }
        try {
            JSONObject trackObject = new JSONObject();
            trackObject.put("type", "rating");
            Tracker.trackEventWithValue(getActivity(), "click_activity_publishing", trackObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
