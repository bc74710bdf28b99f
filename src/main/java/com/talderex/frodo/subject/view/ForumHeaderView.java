package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.ForumSubject;

/**
 * The header of a subject's forum: the subject's cover and title (a tap opens the subject), the
 * forum's rules link and the avatars and count of its participants.
 */
public class ForumHeaderView extends LinearLayout {
    public ForumSubject subject;
    public String subjectType;
    public View mSubjectLayout;
    public ImageView mSubjectCover;
    public View mSubjectMore;
    public TextView mTitle;
    public TextView mPrinciple;
    public TextView mCount;
    public FrameLayout mAvatarLayout;

    public ForumHeaderView(Context context) {
        this(context, null);
    }

    public ForumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_forum_header, this, true);
        mSubjectLayout = findViewById(R.id.subject_layout);
        mSubjectCover = (ImageView) findViewById(R.id.subject_cover);
        mSubjectMore = findViewById(R.id.subject_more);
        mTitle = (TextView) findViewById(R.id.title);
        mPrinciple = (TextView) findViewById(R.id.principle);
        mCount = (TextView) findViewById(R.id.count);
        mAvatarLayout = (FrameLayout) findViewById(R.id.avatar_layout);
    }

    /**
     * A tap on the forum header's subject opens the subject.
     */
    public static class SubjectClickListener implements View.OnClickListener {
        final ForumHeaderView view;

        public SubjectClickListener(ForumHeaderView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (view.subject != null) {
                Utils.openUri(view.subject.uri);
            }
        }
    }

    /**
     * A tap on the forum header's rules link opens the forum rules.
     */
    public static class PrincipleClickListener implements View.OnClickListener {
        final ForumHeaderView view;

        public PrincipleClickListener(ForumHeaderView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            Utils.openUri(v.getContext().getString(R.string.forum_principle_url));
        }
    }
}
