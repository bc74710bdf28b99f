/*
 * Binds seven views of the official-sources header: six are looked up as typed views and the
 * divider as a plain View. unbind clears all seven fields and the stored target, so the header
 * cannot use them after unbinding.
 */
package com.talderex.frodo.skynet.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SkynetRecommendOfficialHeader_ViewBinding implements Unbinder {
  private SkynetRecommendOfficialHeader target;

  public SkynetRecommendOfficialHeader_ViewBinding(SkynetRecommendOfficialHeader target,
      View source) {
    this.target = target;

    target.mOfficialTitle = Utils.findRequiredViewAsType(source, R.id.official_title, "field 'mOfficialTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNarrow = Utils.findRequiredViewAsType(source, R.id.ic_narrow, "field 'mNarrow'", ImageView.class);
    target.mRecommendTitle = Utils.findRequiredViewAsType(source, R.id.recommend_title, "field 'mRecommendTitle'", TextView.class);
    target.mMoreRecommend = Utils.findRequiredViewAsType(source, R.id.more, "field 'mMoreRecommend'", TextView.class);
    target.mQuestion = Utils.findRequiredViewAsType(source, R.id.question, "field 'mQuestion'", ImageView.class);
    // The divider field is declared as View, so it is fetched without a type check.
    target.mOfficialDivider = Utils.findRequiredView(source, R.id.official_divider, "field 'mOfficialDivider'");
  }

  @Override
  public void unbind() {
    SkynetRecommendOfficialHeader target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is nulled before its fields are cleared, which makes a second unbind throw
    // "Bindings already cleared." instead of running twice.
    this.target = null;

    target.mOfficialTitle = null;
    target.mRecyclerView = null;
    target.mNarrow = null;
    target.mRecommendTitle = null;
    target.mMoreRecommend = null;
    target.mQuestion = null;
    target.mOfficialDivider = null;
  }
}
