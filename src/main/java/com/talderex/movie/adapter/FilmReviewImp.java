/*
 * Callbacks the review list raises when a review opens or is voted on.
 */
package com.talderex.movie.adapter;

import com.talderex.movie.data.Review;

public interface FilmReviewImp {

  void gotoItem(int postion);

  void vote(Review review, String voteFlag);

}
