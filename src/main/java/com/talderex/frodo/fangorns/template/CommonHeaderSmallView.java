/*
 * Binds a CommonHeaderSmall model onto a small author header inflated from a shared layout. The
 * header holds a header label, an avatar, an author name, an action line, a formatted time and an
 * optional rating bar. The constructor inflates and binds the child views, so setHeaderData works
 * on any instance built through it. Each call sets content or visibility on the views it writes,
 * so a reused view keeps nothing from an earlier model in those views.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.template.model.CommonHeaderSmall;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.TimeUtils;

public class CommonHeaderSmallView extends LinearLayout {

    @BindView(R.id.empty_reshare_author)
    TextView emptyReshareAuthor;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.rating_bar)
    RatingBar ratingBar;
    @BindView(R.id.overflow_menu)
    ImageView overflowMenu;
    @BindView(R.id.time_and_menu)
    LinearLayout timeAndMenu;
    @BindView(R.id.author_header_layout)
    LinearLayout authorHeaderLayout;

    public CommonHeaderSmallView(Context context) {
        // Delegates with null attributes and style 0, so the inflation and binding in the
        // three-argument constructor always run.
        this(context, null, 0);
    }

    public CommonHeaderSmallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Inflation has to come before ButterKnife.bind, because the bind looks up the children by
        // id inside this view. Passing true attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(com.talderex.frodo.baseproject.R.layout.layout_common_author_small, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * headData must be non-null, since its fields are read with no check.
     */
    public void setHeaderData(CommonHeaderSmall headData) {

        // reshare text
        if (!TextUtils.isEmpty(headData.avatar)) {
            // The label's text comes from the avatar field, not an image, and an empty or null
            // value hides the label.
            emptyReshareAuthor.setVisibility(VISIBLE);
            emptyReshareAuthor.setText(headData.avatar);
        } else {
            emptyReshareAuthor.setVisibility(GONE);
        }
        // time
        if (!TextUtils.isEmpty(headData.meta)) {
            time.setVisibility(VISIBLE);
            // meta goes through TimeUtils.formatTime before display, and an empty or null meta
            // hides the time label instead.
            time.setText(TimeUtils.formatTime(headData.meta));
        } else {
            time.setVisibility(GONE);
        }

        // The subtitle is set with no emptiness check, unlike the other fields.
        action.setText(headData.subtitle);
        // avatar
        if (!TextUtils.isEmpty(headData.id)) {
            // A non-empty id is the key handed to loadAvatar. An empty id sets the default
            // drawable, so a reused view does not keep the previous avatar.
            ImageLoaderManager.loadAvatar(headData.id).into(avatar, null);
        } else {
            avatar.setImageResource(com.talderex.frodo.baseproject.R.drawable.ic_avatar_default);
        }

        if (!TextUtils.isEmpty(headData.title)) {
            authorName.setText(headData.title);
        } else {
            // An empty or null title shows the anonymous-name string resource.
            authorName.setText(com.talderex.frodo.baseproject.R.string.topic_card_anonymous_name);
        }

        if (headData.rating != null) {
            ratingBar.setVisibility(View.VISIBLE);
            // Utils.bindRating fills the bar, and a null rating hides it.
            Utils.bindRating(ratingBar, headData.rating);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

    }
}
