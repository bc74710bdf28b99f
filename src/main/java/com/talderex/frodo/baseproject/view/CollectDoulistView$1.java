package com.talderex.frodo.baseproject.view;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

/**
 * Load-more callback that requests the page at the offset stored by the last successful load.
 */
public class CollectDoulistView$1 implements EndlessRecyclerView.OnLoadMoreListener {
  final CollectDoulistView collectView;

  public CollectDoulistView$1(CollectDoulistView collectView) {
    this.collectView = collectView;
  }

  @Override
  public final void onLoadMore(EndlessRecyclerView view) {
    this.collectView.loadDoulists(this.collectView.nextStart);
  }
}
