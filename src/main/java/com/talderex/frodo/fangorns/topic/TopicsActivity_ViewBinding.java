/*
 * Binds the topic activity's views to its fields and later clears them. The constructor looks up
 * each view by resource id in the given root view and stores it on the target. unbind sets the
 * same fields back to null. The constructor can only succeed once the layout holding these ids has
 * been inflated, and unbind may be called only once for each binding.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.upload.UploadTaskControllerView;
import com.talderex.frodo.fangorns.topic.view.TopicHeaderToolBarLayout;

public class TopicsActivity_ViewBinding implements Unbinder {
  private TopicsActivity target;

  public TopicsActivity_ViewBinding(TopicsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type. A layout change that drops or changes the type of any of these views
    // therefore fails at construction, not later.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.container, "field 'mScrollView'", CoordinatorLayout.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_toolbar_layout, "field 'mHeaderLayout'", TopicHeaderToolBarLayout.class);
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", FrameLayout.class);
    target.titleSubTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_subtitle_layout, "field 'titleSubTitleLayout'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_sub_title, "field 'mSubTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_strip, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mUploadTaskControllerView = Utils.findRequiredViewAsType(source, R.id.upload_task_controller_view, "field 'mUploadTaskControllerView'",
        UploadTaskControllerView.class);
    // fabPost, fabImageContainer and fabImage are bound as plain View, so only their presence is
    // checked, not their type.
    target.fabPost = Utils.findRequiredView(source, R.id.fab_compose, "field 'fabPost'");
    target.fabImageContainer = Utils.findRequiredView(source, R.id.fab_image_container, "field 'fabImageContainer'");
    target.fabImage = Utils.findRequiredView(source, R.id.fab_image, "field 'fabImage'");
    target.fabIcon = Utils.findRequiredViewAsType(source, R.id.fab_icon, "field 'fabIcon'", ImageView.class);
    target.fabTitle = Utils.findRequiredViewAsType(source, R.id.fab_title, "field 'fabTitle'", TextView.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
    target.gradientBackground = Utils.findRequiredView(source, R.id.gradient_background, "field 'gradientBackground'");
    target.mTopicInReview = Utils.findRequiredViewAsType(source, R.id.topic_in_review, "field 'mTopicInReview'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TopicsActivity target = this.target;
    // A second call throws instead of doing nothing, because the first call already cleared the
    // target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null releases the activity's hold on its views. Any field added to
    // the constructor needs a matching line here.
    target.mScrollView = null;
    target.mHeaderLayout = null;
    target.titleContainer = null;
    target.titleSubTitleLayout = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mViewPager = null;
    target.mTabStrip = null;
    target.mUploadTaskControllerView = null;
    target.fabPost = null;
    target.fabImageContainer = null;
    target.fabImage = null;
    target.fabIcon = null;
    target.fabTitle = null;
    target.backgroundImage = null;
    target.gradientBackground = null;
    target.mTopicInReview = null;
  }
}
