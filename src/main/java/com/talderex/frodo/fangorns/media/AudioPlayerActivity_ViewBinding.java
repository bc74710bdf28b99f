/*
 * Butter Knife view binding for AudioPlayerActivity. The constructor looks up each view by id
 * inside the given root view and writes it into the matching field of the activity, casting to the
 * declared widget type where one is given. unbind releases the activity and sets every one of
 * those fields to null. Construction must come after the layout holding these ids has been
 * inflated, and unbind may run only once per binding.
 */
package com.talderex.frodo.fangorns.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FrodoListView;

public class AudioPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind treats null as the already-unbound marker.
     */
    private AudioPlayerActivity target;

    public AudioPlayerActivity_ViewBinding(AudioPlayerActivity audioPlayerActivity, View view) {
        this.target = audioPlayerActivity;
        // findRequiredView throws an IllegalStateException naming the field when the id is
        // missing, so a layout change that drops an id fails here at bind time.
        audioPlayerActivity.mContainer = Utils.findRequiredView(view, R.id.container, "field 'mContainer'");
        audioPlayerActivity.mMaskView = Utils.findRequiredView(view, R.id.mask, "field 'mMaskView'");
        audioPlayerActivity.mHeaderContent = Utils.findRequiredView(view, R.id.header_container, "field 'mHeaderContent'");
        audioPlayerActivity.mClose = Utils.findRequiredView(view, R.id.action_close, "field 'mClose'");
        audioPlayerActivity.mShare = Utils.findRequiredView(view, R.id.action_share, "field 'mShare'");
        // The AsType variant also casts the view and throws if it is not of the given class, e.g.
        // a view under action_title that is not a TextView.
        audioPlayerActivity.mTitle = Utils.findRequiredViewAsType(view, R.id.action_title, "field 'mTitle'", TextView.class);
        audioPlayerActivity.mCover = Utils.findRequiredViewAsType(view, R.id.cover, "field 'mCover'", CircleImageView.class);
        audioPlayerActivity.mDiscHint = Utils.findRequiredViewAsType(view, R.id.disc_hint, "field 'mDiscHint'", ImageView.class);
        // Fields bound with plain findRequiredView keep the View type, so no cast is checked for
        // them.
        audioPlayerActivity.mIconLayout = Utils.findRequiredView(view, R.id.icon_layout, "field 'mIconLayout'");
        audioPlayerActivity.mNext = Utils.findRequiredViewAsType(view, R.id.next, "field 'mNext'", ImageView.class);
        audioPlayerActivity.mPrevious = Utils.findRequiredViewAsType(view, R.id.previous, "field 'mPrevious'", ImageView.class);
        audioPlayerActivity.mBackward = Utils.findRequiredViewAsType(view, R.id.backward, "field 'mBackward'", ImageView.class);
        audioPlayerActivity.mForward = Utils.findRequiredViewAsType(view, R.id.forward, "field 'mForward'", ImageView.class);
        audioPlayerActivity.mPlayStatus = Utils.findRequiredViewAsType(view, R.id.play_status, "field 'mPlayStatus'", LottieAnimationView.class);
        audioPlayerActivity.mSeekBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'mSeekBar'", SeekBar.class);
        audioPlayerActivity.mStartTime = Utils.findRequiredViewAsType(view, R.id.start_time, "field 'mStartTime'", TextView.class);
        audioPlayerActivity.mEndTime = Utils.findRequiredViewAsType(view, R.id.end_time, "field 'mEndTime'", TextView.class);
        audioPlayerActivity.mActionLayout = Utils.findRequiredView(view, R.id.action_layout, "field 'mActionLayout'");
        audioPlayerActivity.mSpeed = Utils.findRequiredViewAsType(view, R.id.speed, "field 'mSpeed'", ImageView.class);
        audioPlayerActivity.mStop = Utils.findRequiredViewAsType(view, R.id.stop, "field 'mStop'", ImageView.class);
        audioPlayerActivity.mDownload = Utils.findRequiredViewAsType(view, R.id.download, "field 'mDownload'", ImageView.class);
        audioPlayerActivity.mListView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'mListView'", FrodoListView.class);
    }

    @Override
    public void unbind() {
        AudioPlayerActivity audioPlayerActivity = this.target;
        // A second unbind call reaches this throw because the first one cleared target.
        if (audioPlayerActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields after target releases every view reference the binding wrote into the
        // activity; this list must mirror the constructor's whenever a field is added or removed.
        this.target = null;
        audioPlayerActivity.mContainer = null;
        audioPlayerActivity.mMaskView = null;
        audioPlayerActivity.mHeaderContent = null;
        audioPlayerActivity.mClose = null;
        audioPlayerActivity.mShare = null;
        audioPlayerActivity.mTitle = null;
        audioPlayerActivity.mCover = null;
        audioPlayerActivity.mDiscHint = null;
        audioPlayerActivity.mIconLayout = null;
        audioPlayerActivity.mNext = null;
        audioPlayerActivity.mPrevious = null;
        audioPlayerActivity.mBackward = null;
        audioPlayerActivity.mForward = null;
        audioPlayerActivity.mPlayStatus = null;
        audioPlayerActivity.mSeekBar = null;
        audioPlayerActivity.mStartTime = null;
        audioPlayerActivity.mEndTime = null;
        audioPlayerActivity.mActionLayout = null;
        audioPlayerActivity.mSpeed = null;
        audioPlayerActivity.mStop = null;
        audioPlayerActivity.mDownload = null;
        audioPlayerActivity.mListView = null;
    }
}
