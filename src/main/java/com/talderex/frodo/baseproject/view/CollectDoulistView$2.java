package com.talderex.frodo.baseproject.view;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.activity.SetDoulistNameActivity;

public class CollectDoulistView$2 implements View.OnClickListener {
  final CollectDoulistView collectView;

  public CollectDoulistView$2(CollectDoulistView collectView) {
    this.collectView = collectView;
  }

  @Override
  public void onClick(View view) {
    // Opens the doulist naming screen with this view's uri. The view's context must be an Activity
    // or the cast throws.
    SetDoulistNameActivity.startWithUri((Activity)this.collectView.getContext(), this.collectView.uri, false);
  }
}
