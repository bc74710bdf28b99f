/*
 * The rich editor's bottom bar, with camera, gallery, video, poll, subject and keyboard buttons
 * plus a share checkbox. The child views are found in onFinishInflate, so the bar must be inflated
 * from a layout that has those ids, and the other methods work only after that. Every button click
 * arrives at onClick, which maps the view to one ClickRichEditToolbarInterface method.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.utils.Res;

public class RichEditToolbar extends RelativeLayout implements
        View.OnClickListener {
    private ImageView mCamera;
    private ImageView mGallery;
    private ImageView mVideo;
    private ImageView mSoftKeyboard;
    private ImageView mPoll;
    private ImageView mSubject;
    private View mDivider;
    private CheckBox checkStatus;
    private LinearLayout mShareToStatusLayout;

    /**
     * Optional; while it is unset, onClick does nothing.
     */
    private ClickRichEditToolbarInterface mInterface;

    public RichEditToolbar(Context context) {
        this(context, null);
    }

    public RichEditToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichEditToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Views are not looked up here; the fields stay null until onFinishInflate runs.
        super(context, attrs, defStyleAttr);
    }

    public void setClickInterface(ClickRichEditToolbarInterface l) {
        this.mInterface = l;
    }

    /**
     * Has the same effect as showGallery.
     */
    public void update(boolean imageEnabled) {
        if (imageEnabled) {
            mGallery.setVisibility(VISIBLE);
        } else {
            mGallery.setVisibility(GONE);
        }
    }

    public void updateSoftKeyboard(boolean hideIcon) {
        // The keyboard button is enabled only while it shows the hide icon; when disabled it gets
        // no clicks, so onClickSoftKeyboard is not called.
        if (hideIcon) {
            mSoftKeyboard.setEnabled(true);
            mSoftKeyboard.setImageResource(R.drawable.ic_keyboard_hide_black50);
        } else {
            mSoftKeyboard.setEnabled(false);
            mSoftKeyboard.setImageResource(R.drawable.ic_keyboard_selector);
        }
    }

    public void showCamera(boolean enable) {
        mCamera.setVisibility(enable ? VISIBLE : GONE);
    }

    public void showGallery(boolean enable) {
        mGallery.setVisibility(enable ? VISIBLE : GONE);
    }

    public void showVideoGallery(boolean enable) {
        mVideo.setVisibility(enable ? VISIBLE : GONE);
    }

    public void showPoll(boolean enable) {
        mPoll.setVisibility(enable ? VISIBLE : GONE);
    }

    public void showSubject(boolean enable) {
        mSubject.setVisibility(enable ? VISIBLE : GONE);
    }

    public void hideKeyboardImage() {
        mSoftKeyboard.setVisibility(GONE);
    }

    public void showShare(boolean show) {
        // The divider and the share layout are always toggled together.
        mDivider.setVisibility(show ? VISIBLE : GONE);
        mShareToStatusLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void showToolbarWhite(boolean isWhite) {
        // Passing false leaves the background and divider unchanged, so it does not undo an
        // earlier true.
        if (isWhite) {
            mDivider.setVisibility(VISIBLE);
            setBackgroundResource(R.color.white);
        }
    }

    public boolean getShareToDoubanStatus() {
        // Reads the share checkbox directly, since no listener is attached to it.
        return checkStatus.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSoftKeyboard = (ImageView) findViewById(R.id.rich_edit_keyboard);
        mPoll = (ImageView) findViewById(R.id.rich_edit_poll);
        mSubject = (ImageView) findViewById(R.id.rich_edit_subject);
        mGallery = (ImageView) findViewById(R.id.rich_edit_gallery);
        mVideo = (ImageView) findViewById(R.id.rich_edit_video_gallery);
        mCamera = (ImageView) findViewById(R.id.rich_edit_camera);
        mDivider = findViewById(R.id.top_divider);
        mShareToStatusLayout = (LinearLayout) findViewById(R.id.share_to_status_layout);
        checkStatus = (CheckBox) findViewById(R.id.check_status);

        // One handler serves all six buttons; the share checkbox is not included.
        mSoftKeyboard.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mPoll.setOnClickListener(this);
        mSubject.setOnClickListener(this);

        // Starting state: gallery and subject visible, poll and video hidden, and the keyboard
        // button disabled with its selector icon. The camera keeps the visibility its layout gives
        // it.
        update(true);
        updateSoftKeyboard(false);
        showPoll(false);
        showSubject(true);
        showVideoGallery(false);
    }

    @Override
    public void onClick(View v) {
        // The identity checks pick the button, and a view that matches none of them does nothing.
        if (v == mGallery && mInterface != null) {
            mInterface.onClickGallery();
        } else if (v == mCamera && mInterface != null) {
            mInterface.onClickCamera();
        } else if (v == mSoftKeyboard && mInterface != null) {
            mInterface.onClickSoftKeyboard();
        } else if (v == mPoll && mInterface != null) {
            mInterface.onClickPoll();
        } else if (v == mSubject && mInterface != null) {
            mInterface.onClickSubject();
        } else if (v == mVideo && mInterface != null) {
            mInterface.onClickVideoGallery();
        }
    }

    public void enableImageGallery(boolean enabled) {
        // Only the icon and clickability change, so a disabled gallery button stays visible but
        // ignores taps.
        if (enabled) {
            mGallery.setImageDrawable(Res.getDrawable(R.drawable.ic_photo_black90));
            mGallery.setClickable(true);
        } else {
            mGallery.setImageDrawable(Res.getDrawable(R.drawable.ic_photo_black25));
            mGallery.setClickable(false);
        }
    }

    public void enableVideoGallery(boolean enabled) {
        // Works the same way for the video button.
        if (enabled) {
            mVideo.setImageDrawable(Res.getDrawable(R.drawable.ic_video_record_hollow_black90));
            mVideo.setClickable(true);
        } else {
            mVideo.setImageDrawable(Res.getDrawable(R.drawable.ic_video_record_hollow_black25));
            mVideo.setClickable(false);
        }
    }

    public interface ClickRichEditToolbarInterface {
        void onClickGallery();

        void onClickCamera();

        void onClickSoftKeyboard();

        void onClickPoll();

        void onClickSubject();

        void onClickVideoGallery();
    }
}
