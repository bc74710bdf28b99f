/*
 * Builds the header of a hashtag feed from a HashtagInfo: cover image, #name# title, creator row,
 * read and participant counts, guest list, a guests-only toggle and a collapsible description. The
 * constructor inflates the layout into this view and binds the topic header and intro view.
 * setHashTagInfo fills them and keeps the info object, so the toggle can flip its guestOnly flag
 * and report the new value to the topic header's guestFilterListener.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.StatusGuest;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.adapter.HashtagGuestsAdapter;
import com.talderex.frodo.status.model.feed.HashtagInfo;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class ViewStatusHashtagHeader extends RelativeLayout {

    /**
     * Set by setHashTagInfo; the guests-only toggle flips guestOnly on this same object.
     */
    HashtagInfo hashtagInfo;
    @BindView(R.id.hashtag_header)
    public CommonStatusTopicHeader mHashtagHeader;
    @BindView(R.id.intro_view)
    CommonStatusIntroView mIntro;

    public ViewStatusHashtagHeader(Context context) {
        this(context, null, 0);
    }

    public ViewStatusHashtagHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewStatusHashtagHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_status_hashtag_header, this, true);
        ButterKnife.bind(this, this);
    }

    public void setHashTagInfo(HashtagInfo info) {
        // A null info leaves every view and the stored info as they were.
        if (info == null) {
            return;
        }
        hashtagInfo = info;
        CommonStatusTopicHeader header = mHashtagHeader;
        header.mFollow.setVisibility(GONE);
        String picUrl = info.picUrl;
        // With a cover URL, the default background is used as both placeholder and error image,
        // the overlay layer is shown and the join count gets 6 dp top and 10 dp bottom padding;
        // without one, the default background is set directly and the layer hidden.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoaderManager.load(picUrl).placeholder(R.drawable.status_topic_bg_default).error(R.drawable.status_topic_bg_default)
                    .into(header.mHeaderImage, null);
            header.mLayer.setVisibility(VISIBLE);
            header.mJoinCount.setPadding(0, UIUtils.dip2px(header.getContext(), 6), 0,
                    UIUtils.dip2px(header.getContext(), 10));
        } else {
            header.mHeaderImage.setImageDrawable(ContextCompat.getDrawable(header.getContext(),
                    R.drawable.status_topic_bg_default));
            header.mLayer.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(info.name)) {
            String title = "#" + info.name + "#";
            // The length includes both '#' marks: a 14-character name gives 16, so one line at 19
            // sp; a 17-character name gives 19, so two lines at 19 sp; a name of 12 characters or
            // fewer stays at 22 sp.
            int length = title.trim().length();
            // longer titles get a smaller font, and two lines past 18 characters
            float textSize = 19;
            int lines;
            if (length > 14 && length <= 18) {
                lines = 1;
            } else if (length > 18) {
                lines = 2;
            } else {
                textSize = 22;
                lines = 1;
            }
            header.mTitle.setLines(lines);
            header.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            header.mTitle.setText(title);
        }
        // && binds tighter than ||, so the flag is set when there are guests, or when there is
        // both a creator and a description.
        if (info.guests != null && info.guests.size() > 0 || info.creator != null && !TextUtils.isEmpty(info.desc)) {
            header.showCreatorDivider = true;
        } else {
            header.showCreatorDivider = false;
        }
        User creator = info.creator;
        // Without a creator, the divider's visibility is left unchanged here.
        if (creator == null) {
            header.mCreatorLayout.setVisibility(GONE);
        } else {
            if (header.showCreatorDivider) {
                header.mDivider.setVisibility(VISIBLE);
            } else {
                header.mDivider.setVisibility(GONE);
            }
            header.mCreatorLayout.setVisibility(VISIBLE);
            header.mCreatorLayout.setVisibility(VISIBLE);
            ImageLoaderManager.loadAvatar(creator.avatar, creator.gender).into(header.mCreatorAvatar, null);
            header.mCreatorAvatar.setVerifyType(creator.verifyType);
            header.mCreatorName.setText(creator.name);
            header.mCreatorLayout.setOnClickListener(new CommonStatusTopicHeader.CreatorClickListener(header, creator));
        }
        int readCount = info.readCount;
        int participantCount = info.participantCount;
        // For example, readCount 0 with 5 participants hides the line, readCount 0 with 12 shows
        // only participants, and readCount 300 shows both numbers whatever the participant count.
        if (readCount <= 0 && participantCount < 10) {
            header.mJoinCount.setVisibility(GONE);
        } else if (readCount <= 0) {
            header.mJoinCount.setVisibility(VISIBLE);
            header.mJoinCount.setText(Res.getString(R.string.gallory_topic_follow_count, participantCount));
        } else {
            header.mJoinCount.setVisibility(VISIBLE);
            header.mJoinCount.setText(Res.getString(R.string.hashtag_read_and_follow, readCount, participantCount));
        }
        ArrayList<StatusGuest> guests = info.guests;
        // A new adapter is made on every call, but the 10 dp spacing decoration is added only
        // once, so repeated calls do not stack gaps; with no guests the guest layout's visibility
        // is not touched.
        if (guests != null && guests.size() != 0) {
            header.mGuestLayout.setVisibility(VISIBLE);
            header.mGuestListTitle.setText(Res.getStringById(R.string.guest_list));
            RecyclerView guestList = header.mGuestList;
            guestList.setLayoutManager(new LinearLayoutManager(header.getContext(), LinearLayoutManager.HORIZONTAL, false));
            header.hashtagGuestsAdapter = new HashtagGuestsAdapter(header.getContext());
            if (header.mGuestList.getItemDecorationCount() == 0) {
                SpaceDividerItemDecoration decoration = new SpaceDividerItemDecoration(UIUtils.dip2px(header.getContext(), 10));
                header.mGuestList.addItemDecoration(decoration);
            }
            header.mGuestList.setAdapter(header.hashtagGuestsAdapter);
            header.hashtagGuestsAdapter.addAll(guests);
        }
        mHashtagHeader.mOnlyGuest.setText(Res.getStringById(R.string.only_guest));
        // A fresh listener is attached on each call; it holds this header and reads hashtagInfo at
        // click time.
        mHashtagHeader.mOnlyGuest.setOnClickListener(new GuestOnlyClickListener(this));
        CommonStatusIntroView intro = mIntro;
        String desc = info.desc;
        if (!TextUtils.isEmpty(desc)) {
            intro.mIntroLayout.setVisibility(VISIBLE);
            intro.mIntro.setText(desc);
            // Posting the runnable makes it run after this call returns, once the new text can be
            // measured.
            intro.mIntro.post(new CommonStatusIntroView.IntroCollapseRunnable(intro));
            return;
        }
        // Reached only for a null or empty description.
        intro.mIntroLayout.setVisibility(GONE);
    }

    public void setTextColor(int color) {
        mHashtagHeader.setTextColor(color);
    }

    /**
     * Static nested class that keeps an explicit reference to the header instead of an implicit
     * outer one.
     */
    static class GuestOnlyClickListener implements View.OnClickListener {
        final ViewStatusHashtagHeader header;

        GuestOnlyClickListener(ViewStatusHashtagHeader header) {
            this.header = header;
        }

        @Override
        public void onClick(View v) {
            // Each click toggles guestOnly: turning it off shows the unchecked icon and 55% gray
            // text, while turning it on shows the green checked icon and green text and logs a
            // page view.
            if(header.hashtagInfo.guestOnly) {
                header.hashtagInfo.guestOnly = false;
                header.mHashtagHeader.mOnlyGuest.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_check_s_black50), null, null, null);
                header.mHashtagHeader.mOnlyGuest.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            } else {
                header.hashtagInfo.guestOnly = true;
                header.mHashtagHeader.mOnlyGuest.setCompoundDrawablesWithIntrinsicBounds(Res.getDrawable(R.drawable.ic_checked_s_green100), null, null, null);
                header.mHashtagHeader.mOnlyGuest.setTextColor(Res.getColor(R.color.douban_green));
                Tracker.trackPageView(header.mHashtagHeader.getContext(), "show_guest");
            }

            // Either way the new value goes to the topic header's filter listener, when one is
            // set.
            if(header.mHashtagHeader.guestFilterListener != null) {
                header.mHashtagHeader.guestFilterListener.onGuestOnlyChanged(header.hashtagInfo.guestOnly);
            }

        }
    }
}
