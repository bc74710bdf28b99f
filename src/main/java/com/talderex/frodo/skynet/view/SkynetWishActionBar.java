/*
 * A header bar for the wish playlist that shows the total count, an eligible-only switch and a
 * filter icon. The icon opens a dialog with two sort options, score and release date, and at most
 * one of them is checked at a time. The initial switch and sort states come from PrefUtils, and
 * each choice in the dialog is saved back and reported to the listener. setData must be called to
 * attach the switch and filter click handlers. The dialog checkboxes exist only after
 * showFilterDialog has run.
 */
package com.talderex.frodo.skynet.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.widget.EasyDialog;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
*   headView
*          ----filterBtn
*          ----orderView
* */
public class SkynetWishActionBar extends RelativeLayout {
    @BindView(R.id.filter_option_title)
    TextView mFilterOptionTitle;
    @BindView(R.id.filter_option)
    public ImageView mFilterOption;
    @BindView(R.id.eligible_filter_btn)
    SwitchCompat mEligibleFilterBtn;
    @BindView(R.id.total_count)
    TextView mTotalCount;
    /**
     * These point at the checkboxes in the most recently opened dialog and stay null until
     * showFilterDialog first runs.
     */
    private CheckBox scoreCheck;
    private CheckBox releaseCheck;
    private int totalCount;
    /**
     * The saved sort preferences as read at construction and at each dialog opening. The checkbox
     * click handlers compute their new state from these values.
     */
    private boolean scoreSort;
    private boolean releaseSort;
    /**
     * May be null; every callback below checks for null before calling it.
     */
    private SkynetWishActionListener listener;

    public SkynetWishActionBar(Context context) {
        this(context, null, 0);
    }

    public SkynetWishActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkynetWishActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with attachToRoot true, so its children become children of this
        // view. ButterKnife.bind(this) then finds them here.
        LayoutInflater.from(context).inflate(R.layout.skynet_wish_playlist_header, this, true);
        ButterKnife.bind(this);
        // The switch is checked here, before setData attaches its listener, so restoring the saved
        // state fires no callback.
        boolean checked = PrefUtils.isFreeFilterButtonChecked(getContext());
        if (checked) {
            Utils.tintSwitch(mEligibleFilterBtn, R.color.douban_yellow);
        }
        mEligibleFilterBtn.setChecked(checked);

        scoreSort = PrefUtils.isFreeScoreButtonChecked(getContext());
        releaseSort = PrefUtils.isFreeReleaseButtonChecked(getContext());

        // The yellow icon marks that a saved sort is active; the plain icon means no sort is
        // active.
        if (!scoreSort && !releaseSort) {
            mFilterOption.setImageResource(R.drawable.ic_expand_circle);
        } else {
            mFilterOption.setImageResource(R.drawable.ic_expanded_circle_yellow);
        }
    }

    /**
     * Each call sets the count text, tints the switch whatever its state, and replaces the switch
     * and filter click handlers.
     */
    public void setData(int totalCount) {
        this.totalCount = totalCount;

        mTotalCount.setText(Res.getFormattedString(R.string.skynet_wish_playlist_header,
                this.totalCount));
        Utils.tintSwitch(mEligibleFilterBtn, R.color.douban_yellow);
        mEligibleFilterBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isToggleOn) {
                if (listener != null) {
                    listener.onEligibleFilterChanged(isToggleOn);
                }
            }
        });

        mFilterOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        mFilterOptionTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    /**
     * Falls back to false if the switch has not been bound.
     */
    public boolean getEligibleFilterChecked() {
        return mEligibleFilterBtn != null ? mEligibleFilterBtn.isChecked() : false;
    }

    /**
     * Reads the dialog checkbox once a dialog has been opened; before that, it reads the saved
     * preference.
     */
    public boolean getScoreSortChecked() {
        return scoreCheck != null ? scoreCheck.isChecked() :
                PrefUtils.isFreeScoreButtonChecked(getContext());
    }

    public boolean getReleaseSortChecked() {
        return releaseCheck != null ? releaseCheck.isChecked() :
                PrefUtils.isFreeReleaseButtonChecked(getContext());
    }

    /**
     * Both checkboxes are read directly, so this may only run after showFilterDialog has created
     * them.
     */
    public final void updateFilterIcon() {
        if (scoreCheck.isChecked() || releaseCheck.isChecked()) {
            mFilterOption.setImageResource(R.drawable.ic_expanded_circle_yellow);
        } else {
            mFilterOption.setImageResource(R.drawable.ic_expand_circle);
        }
    }

    public final void showFilterDialog() {
        // The preferences are re-read on each opening, so the dialog starts from the last saved
        // choice.
        scoreSort = PrefUtils.isFreeScoreButtonChecked(getContext());
        releaseSort = PrefUtils.isFreeReleaseButtonChecked(getContext());
        final EasyDialog filterDialog = new EasyDialog(getContext())
                .setLayoutResourceId(R.layout.skynet_wish_filter_option);
        // The arrow is hidden and marked as hidden, so the dialog has no pointer toward the icon.
        filterDialog.arrowView.setVisibility(GONE);
        filterDialog.arrowHidden = true;
        // The dialog is anchored below mFilterOption, pulled 4dp to the left and made full width.
        // It fades in over 200 and out over 300, has a transparent background and outside area,
        // and does not close on an outside touch.
        final EasyDialog dialog = filterDialog
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setBackgroundColor(Res.getColor(R.color.transparent))
                .setLocationByAttachedView(mFilterOption).setTouchOutsideDismiss(false)
                .setAnimationAlpha(true, 200, 0.0f, 1.0f)
                .setAnimationAlpha(false, 300, 1.0f, 0.0f).setMarginLeftAndRight(UIUtils.dp2px(getContext(), -4.0f), 0)
                .setMatchParent(true).setOutsideColor(Res.getColor(R.color.transparent)).show();

        // The host context must be an Activity, because it is cast here to set the status bar to
        // white while the dialog is shown.
        StatusBarCompat.setStatusBarColor2((Activity) getContext(), Color.WHITE);

        View filterView = dialog.contentView;
        LinearLayout scoreLayout = (LinearLayout) filterView.findViewById(R.id.score_layout);
        LinearLayout releaseLayout = (LinearLayout) filterView.findViewById(R.id.release_layout);
        // The checkbox fields are replaced on every opening, so the getters and updateFilterIcon
        // act on the newest dialog.
        scoreCheck = (CheckBox) filterView.findViewById(R.id.score_check);
        releaseCheck = (CheckBox) filterView.findViewById(R.id.release_check);
        scoreCheck.setChecked(scoreSort);
        releaseCheck.setChecked(releaseSort);

        scoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap flips the score option from the checkbox's current state and clears
                // release date, which keeps the two sorts exclusive. For example, with score
                // checked, a tap unchecks both and returns the icon to plain.
                scoreCheck.setChecked(!getScoreSortChecked());
                releaseCheck.setChecked(false);
                updateFilterIcon();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    // The argument is the constant false for a row tap, while a direct checkbox
                    // tap passes true. It is not the new checked state.
                    listener.onScoreSortChanged(false);
                }
                // A sort_wish event with mode rating is sent only when the score sort ends up
                // checked.
                if (scoreCheck.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mode", "rating");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getContext(),
                            "sort_wish", jsonObject.toString());
                }
                // Both checkbox states are written to preferences after every choice, so the next
                // opening and the getters agree.
                saveSortPrefs();
            }
        });

        releaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the score row, but for release date: release date is toggled, score is
                // cleared, and a date event is tracked if release date is now checked.
                releaseCheck.setChecked(!getReleaseSortChecked());
                scoreCheck.setChecked(false);
                updateFilterIcon();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onReleaseSortChanged(false);
                }
                if (releaseCheck.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mode", "date");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getContext(),
                            "sort_wish", jsonObject.toString());
                }
                saveSortPrefs();
            }
        });

        scoreCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseCheck.setChecked(false);
                // A CheckBox toggles itself before its click listener runs. This line then sets
                // the result from the value saved at opening. For example, with saved false the
                // box ends up checked even though it has just toggled.
                scoreCheck.setChecked(!scoreSort);
                updateFilterIcon();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onScoreSortChanged(true);
                }
                if (scoreCheck.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mode", "rating");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getContext(),
                        "sort_wish", jsonObject.toString());
                }
                saveSortPrefs();
            }
        });

        releaseCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreCheck.setChecked(false);
                // Like the score checkbox: the new state comes from the release value read when
                // the dialog opened, not from the box's current state.
                releaseCheck.setChecked(!releaseSort);
                updateFilterIcon();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onReleaseSortChanged(true);
                }
                if (releaseCheck.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mode", "date");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getContext(),
                        "sort_wish", jsonObject.toString());
                }
                saveSortPrefs();
            }
        });

        // Writes back the values just loaded into the checkboxes, so the saved preferences match
        // the dialog as it opens.
        saveSortPrefs();
    }

    /**
     * Both checkboxes are dereferenced, so this must only run after the dialog has created them.
     */
    private void saveSortPrefs() {
        PrefUtils.setFreeScoreButtonChecked(getContext(),
                scoreCheck.isChecked());
        PrefUtils.setFreeReleaseButtonChecked(getContext(),
                releaseCheck.isChecked());
    }

    /**
     * Callbacks for the eligible-only switch and the two sort options. The sort callbacks receive
     * the constant described at each call site.
     */
    public interface SkynetWishActionListener {
        void onEligibleFilterChanged(boolean isChecked);

        void onScoreSortChanged(boolean isChecked);

        void onReleaseSortChanged(boolean isChecked);
    }

    public void setSkynetWishActionListener(SkynetWishActionListener listener) {
        this.listener = listener;
    }
}
