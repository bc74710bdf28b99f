/*
 * Binds the views of an event-attendance layout into the matching fields of an EventAttendFragment
 * and connects clicks on the modify and delete-mark views to the fragment's handlers. The
 * constructor does all of the binding in one pass over the source view. unbind reverses it: it
 * nulls the fields and removes both click listeners. Because the target reference is cleared on
 * the first unbind, a second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.subject.R;

public class EventAttendFragment_ViewBinding implements Unbinder {
  private EventAttendFragment target;

  /**
   * Saved here so unbind can still reach the view and remove its click listener, because the
   * fragment's own mModify field is nulled before that step.
   */
  private View modifyView;

  private View deleteMarkView;

  public EventAttendFragment_ViewBinding(final EventAttendFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the source layout or the view has
    // another type; the quoted text names the field in that error.
    target.mKeyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'mKeyboardLayout'", KeyboardRelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mEventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'mEventName'", TextView.class);
    target.mEventInfo = Utils.findRequiredViewAsType(source, R.id.event_info, "field 'mEventInfo'", TextView.class);
    target.mCommentContainer = Utils.findRequiredView(source, R.id.comment_container, "field 'mCommentContainer'");
    target.mAttendTimeLayout = Utils.findRequiredViewAsType(source, R.id.attend_time_layout, "field 'mAttendTimeLayout'", LinearLayout.class);
    target.mAttendTime = Utils.findRequiredViewAsType(source, R.id.attend_time, "field 'mAttendTime'", TextView.class);
    // The view is looked up once and then cast, because it serves both as the mModify field and as
    // the click source, which is why the description names both.
    view = Utils.findRequiredView(source, R.id.modify, "field 'mModify' and method 'onClickModify'");
    target.mModify = Utils.castView(view, R.id.modify, "field 'mModify'", TextView.class);
    modifyView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // calls onClickModify only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickModify();
      }
    });
    target.mJoinFormContainer = Utils.findRequiredViewAsType(source, R.id.join_form_container, "field 'mJoinFormContainer'", FrameLayout.class);
    target.mCommentInput = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'mCommentInput'", EditText.class);
    target.mBottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mShareToStatus = Utils.findRequiredView(source, R.id.share_to_status, "field 'mShareToStatus'");
    target.mCheckStatus = Utils.findRequiredViewAsType(source, R.id.check_status, "field 'mCheckStatus'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.delete_mark, "field 'mDeleteMark' and method 'onClickDeleteMark'");
    target.mDeleteMark = Utils.castView(view, R.id.delete_mark, "field 'mDeleteMark'", TextView.class);
    deleteMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickDeleteMark();
      }
    });
  }

  @Override
  public void unbind() {
    EventAttendFragment target = this.target;
    // Guards against a second unbind, because this.target is set to null just below on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyboardLayout = null;
    target.mScrollView = null;
    target.mEventName = null;
    target.mEventInfo = null;
    target.mCommentContainer = null;
    target.mAttendTimeLayout = null;
    target.mAttendTime = null;
    target.mModify = null;
    target.mJoinFormContainer = null;
    target.mCommentInput = null;
    target.mBottomBar = null;
    target.mShareToStatus = null;
    target.mCheckStatus = null;
    target.mDeleteMark = null;

    // Listeners are detached through the saved references, because the target fields were already
    // nulled above; afterwards neither view holds the anonymous listener that refers to the
    // fragment.
    modifyView.setOnClickListener(null);
    modifyView = null;
    deleteMarkView.setOnClickListener(null);
    deleteMarkView = null;
  }
}
