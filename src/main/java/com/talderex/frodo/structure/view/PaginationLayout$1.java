package com.talderex.frodo.structure.view;

public class PaginationLayout$1 implements Runnable {
  final PaginationLayout mOuter;
  public PaginationLayout$1(PaginationLayout outer) {
    mOuter = outer;
  }
  /**
   * Scrolls to ten pages before the current one, clamped at 0. For current page 23 it scrolls to
   * position 13.
   */
  @Override public void run() {
    int mostLeft = Math.max(0, mOuter.currentPage - 10);
    mOuter.mPageRecyclerView.scrollToPosition(mostLeft);
  }
}
