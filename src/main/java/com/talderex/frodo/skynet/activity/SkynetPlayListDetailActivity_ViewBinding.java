/*
 * Wires the views of a play-list detail screen into fields of SkynetPlayListDetailActivity and
 * later clears them. The constructor looks up sixteen views under the given root by id and assigns
 * each one to the matching activity field. unbind nulls the same sixteen fields and detaches the
 * activity, so it can run only once per binding.
 */
package com.talderex.frodo.skynet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;

public class SkynetPlayListDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets this to null, which marks the binding as
     * spent.
     */
    private SkynetPlayListDetailActivity target;

    /**
     * Each lookup throws if its id is missing under source or the view is not of the requested
     * class, and the message carries the quoted field name. The layout passed in must therefore
     * contain all sixteen ids.
     */
    public SkynetPlayListDetailActivity_ViewBinding(SkynetPlayListDetailActivity target, View source) {
        this.target = target;

        // Field names and ids don't always match. mFooterView comes from the progress_bar id,
        // mProgressBar below comes from progress_view, and mFilter comes from check_icon.
        target.mFooterView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mFooterView'", FooterView.class);
        target.mPlayListIntroLayout = Utils.findRequiredViewAsType(source, R.id.play_list_info, "field 'mPlayListIntroLayout'", RelativeLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mDoneCount = Utils.findRequiredViewAsType(source, R.id.done_count, "field 'mDoneCount'", TextView.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
        target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", TextView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
        target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressBar'", ProgressBar.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
        target.mMaskTop = Utils.findRequiredViewAsType(source, R.id.mask_top, "field 'mMaskTop'", GradientView.class);
        target.mMaskBottom = Utils.findRequiredViewAsType(source, R.id.mask_bottom, "field 'mMaskBottom'", GradientView.class);
        target.mFilter = Utils.findRequiredViewAsType(source, R.id.check_icon, "field 'mFilter'", SwitchCompat.class);
        target.mRatingLimit = Utils.findRequiredViewAsType(source, R.id.rating_limit_icon, "field 'mRatingLimit'", SwitchCompat.class);
        target.mRatingLimitText = Utils.findRequiredViewAsType(source, R.id.rating_limit, "field 'mRatingLimitText'", TextView.class);
        target.mDoulistModeEntry = Utils.findRequiredViewAsType(source, R.id.doulist_mode_entry, "field 'mDoulistModeEntry'", TextView.class);
    }

    @Override
    public void unbind() {
        SkynetPlayListDetailActivity target = this.target;
        // A second unbind call ends here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each view field drops the activity's references into the view tree. This list
        // must match the assignments in the constructor one for one.
        target.mFooterView = null;
        target.mPlayListIntroLayout = null;
        target.mTitle = null;
        target.mDoneCount = null;
        target.mTotal = null;
        target.mFollow = null;
        target.mAvatar = null;
        target.mAuthorName = null;
        target.mProgressBar = null;
        target.mBackground = null;
        target.mMaskTop = null;
        target.mMaskBottom = null;
        target.mFilter = null;
        target.mRatingLimit = null;
        target.mRatingLimitText = null;
        target.mDoulistModeEntry = null;
    }
}
