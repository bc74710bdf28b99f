package com.talderex.frodo.subject.view;

import android.view.View;
import android.widget.LinearLayout;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.MovieTrailer;

/**
 * Expand click. It removes the last child and shows the divider on the row that is now last. Then
 * it appends trailers from startIndex on, the final one without a divider.
 */
public class MovieTrailerHeaderView$5 implements View.OnClickListener {
    final /* synthetic */ MovieTrailerHeaderView this$0;
    final /* synthetic */ int val$startIndex;

    public MovieTrailerHeaderView$5(MovieTrailerHeaderView movieTrailerHeaderView, int i) {
        this.this$0 = movieTrailerHeaderView;
        this.val$startIndex = i;
    }

    @Override
    public void onClick(View v) {
        this.this$0.mTrailersLayout.removeViews(this.this$0.mTrailersLayout.getChildCount() - 1, 1);
        // After the removal at least one child must remain, or getChildAt returns null and this
        // throws.
        View rightDivider = this.this$0.mTrailersLayout.getChildAt(this.this$0.mTrailersLayout.getChildCount() - 1).findViewById(R.id.divider);
        if (rightDivider != null) {
            rightDivider.setVisibility(View.VISIBLE);
        }
        for (int i = this.val$startIndex; i < this.this$0.trailers.size(); i++) {
            LinearLayout trailersLayout = this.this$0.mTrailersLayout;
            trailersLayout.addView(this.this$0.createTrailerView((MovieTrailer) this.this$0.trailers.get(i), i != this.this$0.trailers.size() - 1));
        }
    }
}
