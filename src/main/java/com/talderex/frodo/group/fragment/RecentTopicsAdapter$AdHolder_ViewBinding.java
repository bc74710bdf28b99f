/*
 * Binds the nine view fields of an AdHolder to views found by id under a source view, and clears
 * them again on unbind. Each id is looked up with Utils.findRequiredViewAsType or
 * findRequiredView, which fail when a view is missing or has the wrong class. The layout passed in
 * must therefore hold all nine ids, with TextView and ImageView where those types are asked for.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class RecentTopicsAdapter$AdHolder_ViewBinding implements Unbinder {
  private RecentTopicsAdapter.AdHolder target;

  public RecentTopicsAdapter$AdHolder_ViewBinding(RecentTopicsAdapter.AdHolder target, View source) {
    this.target = target;

    target.mAdTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'mAdTitle'", TextView.class);
    target.adImage = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    target.mAdOwner = Utils.findRequiredViewAsType(source, R.id.ad_owner, "field 'mAdOwner'", TextView.class);
    target.mAdDownload = Utils.findRequiredViewAsType(source, R.id.ad_download, "field 'mAdDownload'", TextView.class);
    target.mAdDownloadCancel = Utils.findRequiredViewAsType(source, R.id.ad_download_cancel, "field 'mAdDownloadCancel'", TextView.class);
    target.adTag = Utils.findRequiredViewAsType(source, R.id.ad_tag, "field 'adTag'", TextView.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
    target.download = Utils.findRequiredView(source, R.id.download, "field 'download'");
  }

  @Override
  public void unbind() {
    RecentTopicsAdapter.AdHolder target = this.target;
    // A second unbind throws, because the first one has already set target to null. Nulling the
    // holder's fields drops its references to the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdTitle = null;
    target.adImage = null;
    target.mAdOwner = null;
    target.mAdDownload = null;
    target.mAdDownloadCancel = null;
    target.adTag = null;
    target.mask = null;
    target.info = null;
    target.download = null;
  }
}
