/*
 * Connects the search trends fragment's view fields to views found by id under a given root view,
 * and clears those fields again on unbind. The constructor does every lookup at once and casts
 * each view to the field's declared type. Fields declared as plain View (the recent container, the
 * clear control and the dividers) are assigned without a cast. Call the constructor once when the
 * fragment's view exists and unbind once when it goes away. A second unbind throws, because the
 * stored target is already null.
 */
package com.talderex.frodo.search.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.view.TouchableNestedScrollView;

public class SearchTrendsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it stays set until unbind, and null here means the
   * bindings are already cleared.
   */
  private SearchTrendsFragment target;

  /**
   * ButterKnife's required-view lookups fail with an exception if an id is missing from source or
   * the view has another type, so the fragment's layout must hold every id listed below.
   */
  public SearchTrendsFragment_ViewBinding(SearchTrendsFragment target, View source) {
    this.target = target;

    // The quoted string only names the field in the error message of a failed lookup; it does not
    // affect which view is found.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", TouchableNestedScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mRecentContainer = Utils.findRequiredView(source, R.id.recent_container, "field 'mRecentContainer'");
    target.mRecentTitle = Utils.findRequiredViewAsType(source, R.id.recent_title, "field 'mRecentTitle'", TextView.class);
    target.mRecentClear = Utils.findRequiredView(source, R.id.recent_clear, "field 'mRecentClear'");
    target.mRecentLayout = Utils.findRequiredViewAsType(source, R.id.recent_items, "field 'mRecentLayout'", DouFlowLayout.class);
    target.mHotItems = Utils.findRequiredViewAsType(source, R.id.hot_items, "field 'mHotItems'", RecyclerView.class);
    target.mHotItemsDivider = Utils.findRequiredView(source, R.id.hot_items_divider, "field 'mHotItemsDivider'");
    target.mHotSubjectLayout = Utils.findRequiredViewAsType(source, R.id.hot_subjects, "field 'mHotSubjectLayout'", RecyclerView.class);
    target.mToSubjectTabView = Utils.findRequiredViewAsType(source, R.id.to_subject_tab_view, "field 'mToSubjectTabView'", TextView.class);
    target.mCollectionsLayout = Utils.findRequiredViewAsType(source, R.id.collections_layout, "field 'mCollectionsLayout'", RecyclerView.class);
    target.mHotGroupsLayout = Utils.findRequiredViewAsType(source, R.id.hot_groups, "field 'mHotGroupsLayout'", RecyclerView.class);
    target.mCollectionDivider = Utils.findRequiredView(source, R.id.collections_divider, "field 'mCollectionDivider'");
    target.mGalleryTopics = Utils.findRequiredViewAsType(source, R.id.gallery_topics, "field 'mGalleryTopics'", RecyclerView.class);
    target.mHotSubjectTitle = Utils.findRequiredViewAsType(source, R.id.hot_subject_title, "field 'mHotSubjectTitle'", TextView.class);
    target.mHotGroupsTitle = Utils.findRequiredViewAsType(source, R.id.hot_groups_title, "field 'mHotGroupsTitle'", TextView.class);
    target.mGroupsDivider = Utils.findRequiredView(source, R.id.groups_divider, "field 'mGroupsDivider'");
    target.mGalleryTopicTitle = Utils.findRequiredViewAsType(source, R.id.gallery_topic_title, "field 'mGalleryTopicTitle'", TextView.class);
    target.mEndHint = Utils.findRequiredViewAsType(source, R.id.end_hint, "field 'mEndHint'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before clearing, so a repeated call
    // fails fast instead of clearing twice.
    SearchTrendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view tree, so the views can be
    // freed while the fragment itself lives on.
    target.mRoot = null;
    target.mContainer = null;
    target.mRecentContainer = null;
    target.mRecentTitle = null;
    target.mRecentClear = null;
    target.mRecentLayout = null;
    target.mHotItems = null;
    target.mHotItemsDivider = null;
    target.mHotSubjectLayout = null;
    target.mToSubjectTabView = null;
    target.mCollectionsLayout = null;
    target.mHotGroupsLayout = null;
    target.mCollectionDivider = null;
    target.mGalleryTopics = null;
    target.mHotSubjectTitle = null;
    target.mHotGroupsTitle = null;
    target.mGroupsDivider = null;
    target.mGalleryTopicTitle = null;
    target.mEndHint = null;
  }
}
