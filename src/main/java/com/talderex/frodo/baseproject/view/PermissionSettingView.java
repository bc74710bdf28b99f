/*
 * Builds a vertical settings panel from layout_subject_setting for donation, origin, privacy,
 * comment-lock and watermark options. ButterKnife fills the child-view fields. setPresenter then
 * fills the texts, chooses which rows show, and sets switch states without firing listeners. Only
 * after that does it attach the switch listeners. The origin switch gates the donate switch:
 * turning origin off greys out, unchecks and locks donate and hides the donate note, while turning
 * it on makes donate clickable again. Tapping the privacy entry row expands or collapses its
 * sub-rows, and callers read the typed note through getDonateNoticeString.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;
import com.kyleduo.switchbutton.SwitchButton;

public class PermissionSettingView extends LinearLayout {

    @BindView(R.id.donate_divider)
    View mDonateDivider;
    @BindView(R.id.donate_layout)
    LinearLayout mDonateLayout;
    @BindView(R.id.donate_desc_divider)
    ImageView mDonateDescDivider;
    @BindView(R.id.donate_desc_container)
    LinearLayout mDonateDescContainer;
    @BindView(R.id.donate_desc)
    EditText mDonateNotice;
    @BindView(R.id.album_enable_donate)
    SwitchButton mEnableDonate;
    @BindView(R.id.donate_title)
    TextView mDonateTitle;
    @BindView(R.id.album_origin)
    SwitchButton mOriginBtn;
    @BindView(R.id.origin_title)
    TextView mOriginTitle;
    @BindView(R.id.origin_intro)
    TextView mOriginIntro;
    @BindView(R.id.origin_intro_break)
    TextView mOriginIntroBreak;
    @BindView(R.id.self_visible)
    RelativeLayout mSelfVisible;
    @BindView(R.id.comment_divider)
    ImageView mCommentDivider;
    @BindView(R.id.no_comment)
    RelativeLayout mNoComment;
    @BindView(R.id.arrow)
    ImageView mArrow;
    @BindView(R.id.private_entry)
    LinearLayout mPrivateEntry;
    @BindView(R.id.album_private)
    SwitchButton mPrivate;
    @BindView(R.id.private_desc)
    TextView mPrivateDesc;
    @BindView(R.id.lock_comment)
    SwitchButton mLockComment;
    @BindView(R.id.private_divider)
    ImageView mPrivateDivider;
    @BindView(R.id.self_divider)
    ImageView mSelfDivider;
    @BindView(R.id.watermark_divider)
    ImageView mWatermarkDivider;
    @BindView(R.id.watermark_layout)
    RelativeLayout mWatermarkLayout;
    @BindView(R.id.set_watermark)
    SwitchButton mWatermark;

    private PermissionContentPresenter presenter;

    /**
     * Created once on the first shown note and reused; it caps the note at 15 characters.
     */
    TextWatcher donateNoticeWatcher;

    public PermissionSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionSettingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        // With attachToRoot true, inflate returns this view itself, so bind searches the panel's
        // own children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_subject_setting, this, true);
        ButterKnife.bind(this, v);

        // Each of the three rows flips its own current visibility separately. Only mSelfVisible
        // drives the arrow icon, so the rows stay in step only while they start out matching.
        mPrivateEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelfVisible.getVisibility() == View.VISIBLE) {
                    mSelfVisible.setVisibility(View.GONE);
                    mArrow.setImageResource(R.drawable.ic_expand_more_xs_black50);
                } else {
                    mSelfVisible.setVisibility(View.VISIBLE);
                    mArrow.setImageResource(R.drawable.ic_expand_less_xs_black50);
                }

                if (mNoComment.getVisibility() == View.VISIBLE) {
                    mNoComment.setVisibility(View.GONE);
                } else {
                    mNoComment.setVisibility(View.VISIBLE);
                }

                if (mCommentDivider.getVisibility() == View.VISIBLE) {
                    mCommentDivider.setVisibility(View.GONE);
                } else {
                    mCommentDivider.setVisibility(View.VISIBLE);
                }
            }
        });

        // Taps before a presenter is set are ignored by the null check.
        mOriginIntro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onClickCopyRight();
                }
            }
        });
    }

    /**
     * Passing null stores null and returns, leaving texts, visibility and listeners as they were.
     */
    public void setPresenter(PermissionContentPresenter presenter) {
        this.presenter = presenter;
        if (this.presenter == null) {
            return;
        }

        mDonateTitle.setText(this.presenter.getDonateString());
        mOriginIntro.setText(this.presenter.getOriginalString());
        mOriginIntroBreak.setText(this.presenter.getOriginalString());
        mPrivateDesc.setText(this.presenter.getPrivacyString());

        // Each view is measured at its preferred width. If the screen width minus their sum is
        // under 32dp, the intro moves to its own line. For example, a 1080 px screen, 1000 px of
        // content and a 96 px margin leave 80 px, so the break variant is shown.
        int allLength = measureWidth(mOriginTitle) + measureWidth(mOriginIntro)
                + measureWidth(mOriginBtn);
        if (UIUtils.getScreenWidth(getContext()) - allLength <
                UIUtils.dip2px(getContext(), 32.0F)) {
            mOriginIntro.setVisibility(GONE);
            mOriginIntroBreak.setVisibility(VISIBLE);
            mOriginIntroBreak.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionSettingView.this.presenter != null) {
                        PermissionSettingView.this.presenter.onClickCopyRight();
                    }
                }
            });
        } else {
            mOriginIntro.setVisibility(VISIBLE);
            mOriginIntro.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionSettingView.this.presenter != null) {
                        PermissionSettingView.this.presenter.onClickCopyRight();
                    }
                }
            });
            mOriginIntroBreak.setVisibility(GONE);
            mOriginIntroBreak.setOnClickListener(null);
        }

        if (this.presenter.allowDonateAble()) {
            mDonateDivider.setVisibility(View.VISIBLE);
            mDonateLayout.setVisibility(View.VISIBLE);
        } else {
            mDonateDivider.setVisibility(View.GONE);
            mDonateLayout.setVisibility(View.GONE);
        }

        // When origin is unavailable, the origin switch is forced off and locked, and the donate
        // title colour is left untouched.
        if (this.presenter.isOriginalAble()) {
            mOriginTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.douban_gray));
            mOriginBtn.setClickable(true);
            if (this.presenter.isOriginal()) {
                enableDonate();
            } else {
                disableDonate(false);
            }
        } else {
            mOriginTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            mOriginBtn.setCheckedImmediatelyNoEvent(false);
            mOriginBtn.setClickable(false);
        }

        // Donation shows as on only when it is allowed and origin is not available-but-off. For
        // example, allowDonate true, isOriginalAble true and isOriginal false give false.
        boolean donateOn = this.presenter.allowDonate()
                && !(this.presenter.isOriginalAble() && !this.presenter.isOriginal());
        mEnableDonate.setCheckedImmediatelyNoEvent(donateOn);
        if (donateOn) {
            // The note row shows only if the presenter asks for it, even when donation is on.
            toggleDonateDesc(this.presenter.isDonateDescShown());
        } else {
            hideDonateDesc();
        }
        mDonateNotice.setText(this.presenter.getDonateNotice());

        // The NoEvent setters change the switches without calling listeners; the listeners are
        // attached below anyway.
        mPrivate.setCheckedImmediatelyNoEvent(this.presenter.isPrivate());
        mOriginBtn.setCheckedImmediatelyNoEvent(this.presenter.isOriginal());
        mLockComment.setCheckedImmediatelyNoEvent(this.presenter.lockComment());
        mWatermark.setCheckedImmediatelyNoEvent(false);

        // The dividers and entry row keep this result. The next block decides again for
        // mSelfVisible, mNoComment and mCommentDivider.
        if (this.presenter.canShowPrivacySetting()) {
            mPrivateDivider.setVisibility(View.VISIBLE);
            mPrivateEntry.setVisibility(View.VISIBLE);
            mSelfDivider.setVisibility(View.VISIBLE);
            mSelfVisible.setVisibility(View.VISIBLE);
            mCommentDivider.setVisibility(View.VISIBLE);
            mNoComment.setVisibility(View.VISIBLE);
        } else {
            mPrivateDivider.setVisibility(View.GONE);
            mPrivateEntry.setVisibility(View.GONE);
            mSelfDivider.setVisibility(View.GONE);
            mSelfVisible.setVisibility(View.GONE);
            mCommentDivider.setVisibility(View.GONE);
            mNoComment.setVisibility(View.GONE);
        }
        // The watermark row is always hidden here, whatever the presenter says.
        mWatermarkLayout.setVisibility(View.GONE);
        mWatermarkDivider.setVisibility(View.GONE);

        // Privacy sub-rows start expanded only when they can show and either the private or the
        // lock-comment option is on. The arrow icon matches the expanded state.
        if (presenter.canShowPrivacySetting() && (presenter.isPrivate() || presenter.lockComment())) {
            mSelfVisible.setVisibility(View.VISIBLE);
            mArrow.setImageResource(R.drawable.ic_expand_less_xs_black50);
            mNoComment.setVisibility(View.VISIBLE);
            mCommentDivider.setVisibility(View.VISIBLE);
        } else {
            mSelfVisible.setVisibility(View.GONE);
            mArrow.setImageResource(R.drawable.ic_expand_more_xs_black50);
            mNoComment.setVisibility(View.GONE);
            mCommentDivider.setVisibility(View.GONE);
        }

        // A user switching origin off unchecks donate with animation (disableDonate(true)). The
        // setup path above uses the immediate form instead.
        mOriginBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableDonate();
                } else {
                    disableDonate(true);
                }
            }
        });

        // Turning donate back on shows the note again only if the presenter says it is shown.
        mEnableDonate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleDonateDesc(presenter.isDonateDescShown());
                } else {
                    hideDonateDesc();
                }
            }
        });

        mWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mWatermark.setChecked(isChecked);
            }
        });
    }

    /**
     * Returns the note text while the note field's own visibility is VISIBLE, and null otherwise.
     */
    public String getDonateNoticeString() {
        if (mDonateNotice.getVisibility() == VISIBLE) {
            return mDonateNotice.getText().toString();
        }
        return null;
    }

    private void enableDonate() {
        mDonateTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.douban_gray));
        mEnableDonate.setClickable(true);
    }

    /**
     * withAnim picks an animated or an instant uncheck. Neither fires the donate listener, and
     * both lock the switch and hide the note rows.
     */
    private void disableDonate(boolean withAnim) {
        mDonateTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        if (withAnim) {
            mEnableDonate.setCheckedNoEvent(false);
        } else {
            mEnableDonate.setCheckedImmediatelyNoEvent(false);
        }
        mEnableDonate.setClickable(false);
        mDonateDescDivider.setVisibility(View.GONE);
        mDonateDescContainer.setVisibility(View.GONE);
    }

    private void toggleDonateDesc(boolean isShown) {
        if (isShown) {
            mDonateDescDivider.setVisibility(View.VISIBLE);
            mDonateDescContainer.setVisibility(View.VISIBLE);
            // Puts the cursor at the end of any existing note text.
            mDonateNotice.setSelection(mDonateNotice.getText().length());
            if (donateNoticeWatcher == null) {
                donateNoticeWatcher = new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        int max = 15;
                        // Pasting 18 characters keeps the first 15 with the cursor at 15. The
                        // setText call runs this again, but 15 is not over the limit, so it stops
                        // there.
                        if (s.length() > max) {
                            String newString = s.toString().substring(0, max);

                            mDonateNotice.setText(newString);
                            mDonateNotice.setSelection(max);
                        }
                    }
                };
            }
            // Removing before adding keeps the watcher attached at most once over repeated calls.
            mDonateNotice.removeTextChangedListener(donateNoticeWatcher);
            mDonateNotice.addTextChangedListener(donateNoticeWatcher);
        } else {
            mDonateDescDivider.setVisibility(View.GONE);
            mDonateDescContainer.setVisibility(View.GONE);
        }
    }

    private void hideDonateDesc() {
        mDonateDescDivider.setVisibility(View.GONE);
        mDonateDescContainer.setVisibility(View.GONE);
    }

    /**
     * Measures with AT_MOST and a very large bound, so the result is the view's preferred width,
     * not one limited by its parent.
     */
    private static int measureWidth(View view) {
        view.measure(
                MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        return view.getMeasuredWidth();
    }


    /**
     * Supplies the texts and flags read once in setPresenter. onClickCopyRight runs when either
     * origin intro text is tapped.
     */
    public interface PermissionContentPresenter {

        String getDonateString();

        String getOriginalString();

        String getPrivacyString();

        boolean isOriginal();

        boolean allowDonate();

        boolean allowDonateAble();

        boolean isOriginalAble();

        boolean isDonateDescShown();

        boolean canShowPrivacySetting();

        String getDonateNotice();

        boolean isPrivate();

        boolean lockComment();

        void onClickCopyRight();
    }
}
