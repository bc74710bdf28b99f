/*
 * Two equal-width tabs built in code. switchTab holds the selection: it sets commentSelected, the
 * views' selected flags and the green or gray text colors together. A tap runs switchTab before
 * the listener, so the listener already sees the new commentSelected. The constructor selects the
 * comment tab before any listener is attached.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

/**
 * The two tabs above a subject's comment row: comments and discussions. commentSelected tells
 * which one is on; a tap switches the tab and tells the listener.
 */
public class CommentTabHeader extends LinearLayout {

    public interface OnTabChangeListener {
        void onCommentTabSelected();

        void onDiscussTabSelected();
    }

    /**
     * Mirrors the last switchTab call; assigning it directly changes no view.
     */
    public boolean commentSelected = true;
    Subject subject;
    private TextView mCommentTab;
    private TextView mDiscussTab;
    private OnTabChangeListener listener;

    public CommentTabHeader(Context context) {
        this(context, null);
    }

    public CommentTabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Res.getColor(R.color.white));
        mCommentTab = createTab(R.string.comment_tab_comments);
        mDiscussTab = createTab(R.string.comment_tab_discussions);
        mCommentTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(true);
                // The listener is optional; with none set, the tab still switches.
                if (listener != null) {
                    listener.onCommentTabSelected();
                }
            }
        });
        mDiscussTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(false);
                if (listener != null) {
                    listener.onDiscussTabSelected();
                }
            }
        });
        // Called after both tabs exist, since switchTab touches both views.
        switchTab(true);
    }

    /**
     * Adds each tab to this row as it creates it, so the order of the calls sets the order on
     * screen: comments first, then discussions.
     */
    private TextView createTab(int textRes) {
        TextView tab = new TextView(getContext());
        tab.setText(textRes);
        tab.setGravity(Gravity.CENTER);
        int padding = UIUtils.dip2px(getContext(), 12);
        tab.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 splits the row equally between the two tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the comment tab (true) or the discussion tab (false) as selected, without telling the
     * listener.
     */
    public void switchTab(boolean comment) {
        commentSelected = comment;
        mCommentTab.setSelected(comment);
        mDiscussTab.setSelected(!comment);
        // The two tabs always get opposite colors, with green on the selected one.
        mCommentTab.setTextColor(Res.getColor(comment ? R.color.douban_green : R.color.medium_gray));
        mDiscussTab.setTextColor(Res.getColor(comment ? R.color.medium_gray : R.color.douban_green));
    }
}
