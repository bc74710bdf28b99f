/*
 * Butter Knife binding for EmojiBoard. The constructor finds the pager and indicator by id in
 * source, casts them to the field types and fails if either is missing; unbind clears both fields.
 */
package com.talderex.frodo.fangorns.emoji;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

public class EmojiBoard_ViewBinding implements Unbinder {
  private EmojiBoard target;

  public EmojiBoard_ViewBinding(EmojiBoard target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, com.talderex.frodo.baseproject.R.id.indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    EmojiBoard target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageIndicator = null;
  }
}
