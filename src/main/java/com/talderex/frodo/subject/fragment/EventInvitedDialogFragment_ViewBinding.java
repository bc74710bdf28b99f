/*
 * Binds the avatar, name and confirm views of an EventInvitedDialogFragment by id and routes
 * clicks on confirm to onClickOnConfirm through a debouncing listener, so rapid repeated taps
 * trigger it once. unbind nulls the three fields and detaches the listener; a second call throws
 * IllegalStateException because the target is cleared on the first.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;

public class EventInvitedDialogFragment_ViewBinding implements Unbinder {
  private EventInvitedDialogFragment target;

  private View confirmView;

  public EventInvitedDialogFragment_ViewBinding(final EventInvitedDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClickOnConfirm'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    // Kept so unbind can remove the click listener after mConfirm has been nulled; otherwise the
    // view would keep a reference to the fragment.
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickOnConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    EventInvitedDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
