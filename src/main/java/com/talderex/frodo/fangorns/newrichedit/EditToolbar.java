/*
 * Builds an editor's top bar from a layout holding a close button, a publish button, a title with
 * an optional icon, and an action title. The constructors inflate the layout and bind the child
 * views. setupViews must then be called, because it alone wires the close and publish clicks to
 * the OnClickEditToolbarListener. setTitle and setActionTitle switch between the two title views,
 * and both setSendEnable and setThemeColor restyle the publish button, so whichever runs last
 * decides its look.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class EditToolbar extends RelativeLayout {
    /**
     * Icon size choices for setTitle; only ICON_SIZE_RECTANGLE changes the result, and the other
     * two values give a square icon.
     */
    public static final int ICON_SIZE_SMALL = 0;
    public static final int ICON_SIZE_SQUARE = 1;
    public static final int ICON_SIZE_RECTANGLE = 2;

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.publish)
    TextView mPublish;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.action_title)
    TextView mActionTitle;
    @BindView(R.id.toolbar_layout_divider)
    public View mToolbarLayoutDivider;
    /**
     * May stay null; each click handler checks it, so clicks before a listener is set do nothing.
     */
    private OnClickEditToolbarListener mClickEditToolbarListener;

    public EditToolbar(Context context) {
        this(context, null, 0);
    }

    public EditToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnClickEditToolbarListener(OnClickEditToolbarListener listener) {
        mClickEditToolbarListener = listener;
    }

    private void init(Context context) {
        // Attaches the layout to this view as root, so the bound ids resolve among this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_common_edit_toolbar, this, true);
        // Must run after inflation, because the binding looks up each required child view and
        // fails on any that is missing.
        ButterKnife.bind(this, this);
    }

    public void setupViews() {
        // Empty title and url with no hashtag leave the title text blank and the icon hidden.
        setupViews("", "", false, 0);
    }

    public void setupViews(String title, String url, boolean isHashTag, int iconSizeType) {
        setTitle(title, url, isHashTag, iconSizeType);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickEditToolbarListener != null) {
                    mClickEditToolbarListener.onClose();
                }
            }
        });

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickEditToolbarListener != null) {
                    mClickEditToolbarListener.onSend();
                }
            }
        });
    }

    public void setActionTitle(String title) {
        mActionTitle.setVisibility(VISIBLE);
        mActionTitle.setText(title);
    }

    public void setTitle(String title, String url, boolean isHashTag, int iconSizeType) {
        // Hides the action title, so setActionTitle must be called again to show it.
        mActionTitle.setVisibility(GONE);
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(title);
        if (isHashTag) {
            // The hashtag icon keeps whatever size its layout params last had, since only the url
            // branch resizes it.
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.ic_hashtag_small);
        } else if (!TextUtils.isEmpty(url)) {
            // For example, at a density of 3 this is 90 px, and a rectangle icon then becomes 72
            // px wide by 90 px high.
            int size = UIUtils.dp2px(getContext(), 30.0f);
            icon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (iconSizeType == ICON_SIZE_RECTANGLE) {
                layoutParams.width = (int) (size * 0.8);
            } else {
                layoutParams.width = size;
            }
            layoutParams.height = size;
            icon.setLayoutParams(layoutParams);
            // The load passes no callback, so nothing here reacts when it finishes or fails.
            ImageLoaderManager.load(url).into(icon, null);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void setSendEnable(boolean enable, boolean diaryMode) {
        // Only clickability changes, so a disabled button still shows but does not respond.
        mPublish.setClickable(enable);
        if (enable) {
            if (diaryMode) {
                mPublish.setTextColor(Res.getColor(R.color.common_title_color_new));
                mPublish.setBackgroundResource(R.drawable.bg_menu_pushlish_enable_white);
            } else {
                // Outside diary mode the text color is left as it is, and only the background
                // changes.
                mPublish.setBackgroundResource(R.drawable.bg_menu_pushlish_enable);
            }
        } else {
            if (diaryMode) {
                mPublish.setBackgroundResource(R.drawable.bg_menu_pushlish_enable_pressed_white);
                mPublish.setTextColor(Res.getColor(R.color.black_transparent_35));
            } else {
                mPublish.setBackgroundResource(R.drawable.bg_menu_pushlish_disable);
            }
        }
    }

    public void setSendEnable(boolean enable) {
        setSendEnable(enable, false);
    }

    public void hideThemeTitle() {
        icon.setVisibility(GONE);
        mTitle.setVisibility(GONE);
    }

    public void setThemeColor(int color, boolean diaryMode) {
        setBackgroundColor(color);
        // In diary mode the publish button gets its enabled white background and title color, so
        // calling this after setSendEnable(false, true) brings back the enabled look.
        if (diaryMode) {
            mTitle.setTextColor(Res.getColor(R.color.white));
            close.setImageResource(R.drawable.ic_close_white);
            mPublish.setBackground(Res.getDrawable(R.drawable.bg_menu_pushlish_enable_white));
            mPublish.setTextColor(Res.getColor(R.color.common_title_color_new));
        } else {
            mTitle.setTextColor(Res.getColor(R.color.common_title_color_new));
            close.setImageResource(R.drawable.ic_close);
        }
    }

    public void setActionBtnName(String actionBtnName) {
        // Replaces the publish button's label; a click on it still reports onSend.
        mPublish.setText(actionBtnName);
    }

    public interface OnClickEditToolbarListener {
        void onClose();

        void onSend();
    }
}
