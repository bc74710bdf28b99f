/*
 * Assigns four views of a UgcHeader from source by id: select_episode into tvEpisodeBtn, title
 * into title, tab_container into navTabsView as a NavTabsView, and filter_version into
 * filterVersion. Each one is required, so a missing id or a wrong type throws during construction.
 * unbind clears the target reference first, which makes a repeated call throw, and then nulls all
 * four fields.
 */
package com.talderex.frodo.subject.structure.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.subject.R;

public class UgcHeader_ViewBinding implements Unbinder {
  private UgcHeader target;

  public UgcHeader_ViewBinding(UgcHeader target, View source) {
    this.target = target;

    target.tvEpisodeBtn = Utils.findRequiredViewAsType(source, R.id.select_episode, "field 'tvEpisodeBtn'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.navTabsView = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'navTabsView'", NavTabsView.class);
    target.filterVersion = Utils.findRequiredViewAsType(source, R.id.filter_version, "field 'filterVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    UgcHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEpisodeBtn = null;
    target.title = null;
    target.navTabsView = null;
    target.filterVersion = null;
  }
}
