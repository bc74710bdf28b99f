/*
 * Renders one forum entry row for a header/footer recycler adapter. createView inflates the row
 * layout and binds the view fields by id, and bindView then fills in the title, a stack of up to
 * four overlapping participant avatars, the participant and topic counts, and a click handler that
 * opens the forum's URI. createView must run before bindView, because bindView writes through the
 * fields that createView binds. A bound flag makes bindView fill the row only once per instance,
 * so a later bind does not append a second set of avatars.
 */
package com.talderex.frodo.subject.view.elessar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.utils.UIUtils;

public class ElessarForumView implements HeaderFooterRecyclerAdapter.IRecyclerItemView {
    /**
     * Set at the end of a completed bindView. Once set, later binds leave the row as it is.
     */
    private boolean bound = false;
    private Context context;

    @BindView(R.id.avatar_layout)
    FrameLayout mAvatarLayout;
    @BindView(R.id.count)
    TextView mCount;
    @BindView(R.id.forum_layout)
    RelativeLayout mFormLayout;
    @BindView(R.id.title)
    TextView mTitle;

    private Forum forum;

    public ElessarForumView(Context context, Forum forum) {
        super();
        this.context = context;
        this.forum = forum;
    }

    @Override
    public final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_elessar_forum_entry, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public final void bindView(View view) {
        // With no forum there is nothing to show, so the row keeps its layout defaults and is not
        // marked bound.
        if (forum == null) {
            return;
        }
        if (bound) {
            return;
        }
        mTitle.setText(forum.title);
        // Avatars appear only when the forum has at least one topic and a non-empty participant
        // list.
        if (forum.topicCount > 0 && forum.participants != null && forum.participants.size() > 0) {
            // Caps the stack at four. For example, 7 participants show the first 4, and 2
            // participants show both.
            int showSize = Math.min(4, forum.participants.size());
            for (int i = 0; i < showSize; i++) {
                String participantAvatar = forum.participants.get(i).avatar;
                // The count is read before addView, so each avatar is offset by the avatars
                // already placed: the first at 0dp, the second at 14dp, the third at 28dp. This
                // produces the overlapping stack.
                int avatarCount = mAvatarLayout.getChildCount();
                // 创建头像
                CircleImageView avatarView = (CircleImageView) LayoutInflater.from(context)
                        .inflate(R.layout.view_forum_circle_avatar, mAvatarLayout, false);
                mAvatarLayout.addView(avatarView);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                lp.leftMargin = UIUtils.dp2px(context, avatarCount * 14);
                avatarView.setLayoutParams(lp);

                // 加载图片
                ImageLoaderManager.load(participantAvatar)
                        .tag(this)
                        .into(avatarView, null);
            }
        }

        // The format string receives participantCount first, then topicCount.
        mCount.setText(context.getString(R.string.forum_topic_and_participant_count,
                forum.participantCount, forum.topicCount));

        mFormLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUri(forum.uri);
            }
        });

        // Marked only after every step succeeds, so an early return for a null forum does not
        // block a later fill.
        bound = true;
    }
}
