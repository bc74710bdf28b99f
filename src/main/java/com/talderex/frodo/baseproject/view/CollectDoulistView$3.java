package com.talderex.frodo.baseproject.view;

import android.view.View;

import com.talderex.frodo.utils.BusProvider;

public class CollectDoulistView$3 implements View.OnClickListener {
  final CollectDoulistView collectView;

  public CollectDoulistView$3(CollectDoulistView collectView) {
    this.collectView = collectView;
  }

  @Override
  public void onClick(View view) {
    // Posts bus event 1122 with no payload and does nothing else here.
    BusProvider.getBus().post(new BusProvider.BusEvent(1122, null));
  }
}
