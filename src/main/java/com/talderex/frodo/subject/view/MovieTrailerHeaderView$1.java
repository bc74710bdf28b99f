package com.talderex.frodo.subject.view;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * If the anchor's bottom falls below the screen height, asks the callback to move by minus the
 * anchor's top, e.g. top 300 gives onPositionChanged(-300).
 */
public class MovieTrailerHeaderView$1 implements Runnable {
    final /* synthetic */ MovieTrailerHeaderView this$0;
    final /* synthetic */ View val$anchor;

    public MovieTrailerHeaderView$1(MovieTrailerHeaderView movieTrailerHeaderView, View view) {
        this.this$0 = movieTrailerHeaderView;
        this.val$anchor = view;
    }

    @Override
    public void run() {
        Point size = new Point();
        ((WindowManager) this.this$0.getContext().getSystemService("window")).getDefaultDisplay().getSize(size);
        int[] loc = new int[2];
        this.val$anchor.getLocationOnScreen(loc);
        if (loc[1] + this.val$anchor.getHeight() > size.y && this.this$0.trailerPositionCallback != null) {
            this.this$0.trailerPositionCallback.onPositionChanged(this.val$anchor.getTop() * -1);
        }
    }
}
