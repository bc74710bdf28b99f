/*
 * Assigns the three view fields of RichEditorFragment by id from the inflated root view and clears
 * them again on unbind. ButterKnife.bind in the fragment's onCreateView creates this binder.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.newrichedit.RichEditor;

public class RichEditorFragment_ViewBinding implements Unbinder {
  private RichEditorFragment target;

  public RichEditorFragment_ViewBinding(RichEditorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or has the wrong type, so the layout
    // must contain all three ids.
    target.mKeyboardRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rich_edit, "field 'mKeyboardRelativeLayout'", KeyboardRelativeLayout.class);
    target.mRichEdit = Utils.findRequiredViewAsType(source, R.id.rich_edit_content, "field 'mRichEdit'", RichEditor.class);
    target.mEditToolbar = Utils.findRequiredViewAsType(source, R.id.rich_edit_toolbar, "field 'mEditToolbar'", RichEditToolbar.class);
  }

  @Override
  public void unbind() {
    RichEditorFragment target = this.target;
    // A second unbind throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyboardRelativeLayout = null;
    target.mRichEdit = null;
    target.mEditToolbar = null;
  }
}
