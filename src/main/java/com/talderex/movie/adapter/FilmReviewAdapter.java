/*
 * Binds a list of Review objects to list rows, inflating one of two layouts depending on whether
 * the review is a comment. Full reviews show a shortened resume that expands to the full content
 * when the title is tapped. The ids of expanded reviews are kept in a set, so a row rebuilt by
 * recycling comes back in the same state. Opening a review and voting on it are handed to the
 * FilmReviewImp callback, and each vote also logs an analytics event.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.movie.R;
import com.talderex.movie.data.Review;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.List;

public class FilmReviewAdapter extends BaseAdapter {
  /**
   * Receives gotoItem when a collapsed review is opened, and vote when either vote button is
   * tapped.
   */
  private FilmReviewImp mFileReviewCallBack;
  /**
   * Stored as given and read on every count, item lookup and bind.
   */
  private List<Review> mReviewList;
  private Context mContext;
  /**
   * Ids of reviews whose full content is expanded. It outlives individual rows, so recycling does
   * not lose that state, and it starts empty, so every review first shows collapsed.
   */
  private HashSet<String> mOpenedItem;
  private String mTabKey;

  public FilmReviewAdapter(Context context, FilmReviewImp filmReviewImp, List<Review> reviewlist) {
    mFileReviewCallBack = filmReviewImp;
    mReviewList = reviewlist;
    mContext = context;
    mOpenedItem = new HashSet<String>();
  }

  @Override
  public int getCount() {
    return mReviewList.size();
  }

  @Override
  public Object getItem(int position) {
    // Out-of-range positions return null instead of throwing.
    return ((position < mReviewList.size()) && position >= 0) ? mReviewList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an id follows the slot rather than the review when the
    // list changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = null;

    // Positions at or past the list end produce a null view.
    if (position < mReviewList.size()) {
      final Review review = mReviewList.get(position);

      ViewHolder holder;
      // The layout is chosen from the review bound when the view is inflated. A reused view keeps
      // that layout and holder only when its kind matches this review.
      if (convertView == null
          || (((ViewHolder) convertView.getTag()).tv_review_title == null) != review.isComment()) {
        // Comments use their own layout, which has no title, resume, content or handle views.
        int layoutId = R.layout.item_review;
        if (review.isComment()) {
          layoutId = R.layout.item_comment;
        }
        // Inflated without a parent, so the inflater does not apply the root's XML layout
        // parameters.
        convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(layoutId, null);

        holder = buildHolder(review, convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      final ViewHolder viewHolder = holder;

      // refresh view
      refeshView(viewHolder, review, position);
      view = convertView;
    }
    return view;
  }

  /**
   * Comment layouts leave the four title-area fields null. getView relies on a null
   * tv_review_title to tell a comment holder from a review holder when recycling.
   */
  private ViewHolder buildHolder(Review review, View convertView) {
    ViewHolder viewHolder = new ViewHolder();
    if (!review.isComment()) {
      viewHolder.tv_review_title = (TextView) convertView.findViewById(R.id.tv_review_title);
      viewHolder.tv_review_resume = (TextView) convertView.findViewById(R.id.tv_review_resume);
      viewHolder.lay_review_content = convertView.findViewById(R.id.v_reviewContent);
      viewHolder.img_review_resume = (ImageView) convertView.findViewById(R.id.iv_resume_handle);
    }
    viewHolder.tv_review_author = (TextView) convertView.findViewById(R.id.tv_review_author);
    viewHolder.tv_review_content = (TextView) convertView.findViewById(R.id.tv_review_content);
    viewHolder.rb_review_rating = (RatingBar) convertView.findViewById(R.id.rb_review_rating);
    // The bar only displays the score; the user cannot change it.
    viewHolder.rb_review_rating.setIsIndicator(true);
    viewHolder.btn_useful = (Button) convertView.findViewById(R.id.btn_useful);
    viewHolder.btn_useless = (Button) convertView.findViewById(R.id.btn_useless);
    viewHolder.tv_useful_count = (TextView) convertView.findViewById(R.id.tv_usefulCount);
    viewHolder.lay_review_title = convertView.findViewById(R.id.lay_review_title);
    return viewHolder;
  }

  private void refeshView(final ViewHolder viewHolder, final Review review, final int position) {
    // refresh text
    assignTextView(viewHolder.tv_review_title, review.title);
    assignTextView(viewHolder.tv_review_author, review.authorName);
    assignTextView(viewHolder.tv_review_content, review.content);
    // votes is passed as a String, so it goes through the same null-tolerant text setter.
    assignTextView(viewHolder.tv_useful_count, review.votes);
    // Only the useful button is disabled once the review is marked voted; the useless button stays
    // enabled.
    viewHolder.btn_useful.setEnabled(!review.bVoted);

    // review title
    assignTitleView(viewHolder, review, position);

    // vote view
    assignVoteView(viewHolder, review);

    // resume view
    if (!review.isComment()) {
      // Content over 50 characters becomes its first 49 plus an ellipsis, so 60 characters show as
      // 52. Content of exactly 50 characters shows unchanged.
      assignTextView(viewHolder.tv_review_resume, review.content != null
          && review.content.length() > 50 ? review.content.substring(0, 49) + "..." : review.content);
    }

    // rating bar
    if (review.ratingScore != null) {
      // The score string is parsed as a whole number of stars, so "4" gives 4 stars.
      viewHolder.rb_review_rating.setRating(Integer.parseInt(review.ratingScore));
    }
  }

  /**
   * Every bind shows the content if the review's id is in mOpenedItem, else the resume. Listeners
   * are rebuilt on each bind so they capture this row's review and position.
   */
  private void assignTitleView(final ViewHolder viewHolder, final Review review, final int position) {
    // Only full-review holders have a title view, so comment rows skip the expand and collapse
    // logic.
    if (viewHolder.tv_review_title != null) {
      viewHolder.lay_review_content.setVisibility(mOpenedItem != null && mOpenedItem.contains(review.id)
          ? View.VISIBLE : View.GONE);
      viewHolder.tv_review_title.setTag(review.id);
      viewHolder.lay_review_content.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Tapping the expanded content collapses it and forgets the id, which has the same
          // effect as tapping the title again.
          v.setVisibility(View.GONE);
          viewHolder.tv_review_resume.setVisibility(View.VISIBLE);
          viewHolder.img_review_resume.setVisibility(View.VISIBLE);
          if (mOpenedItem != null && mOpenedItem.contains(review.id)) {
            mOpenedItem.remove(review.id);
          }
        }
      });

      // The resume and its handle are visible only while the content is hidden.
      viewHolder.tv_review_resume.setVisibility(viewHolder.lay_review_content.getVisibility() == View.VISIBLE ? View.GONE
          : View.VISIBLE);
      viewHolder.img_review_resume
          .setVisibility(viewHolder.lay_review_content.getVisibility() == View.VISIBLE ? View.GONE
              : View.VISIBLE);

      // click handler
      viewHolder.lay_review_title.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (viewHolder.lay_review_content.getVisibility() == View.GONE) {
            // The callback is told only when a review opens, not when it closes.
            mFileReviewCallBack.gotoItem(position);

            viewHolder.lay_review_content.setVisibility(View.VISIBLE);
            viewHolder.tv_review_resume.setVisibility(View.GONE);
            viewHolder.img_review_resume.setVisibility(View.GONE);
            if (mOpenedItem != null && !mOpenedItem.contains(review.id)) {
              mOpenedItem.add(review.id);
            }
          } else {
            viewHolder.lay_review_content.setVisibility(View.GONE);
            viewHolder.tv_review_resume.setVisibility(View.VISIBLE);
            viewHolder.img_review_resume.setVisibility(View.VISIBLE);
            if (mOpenedItem != null && mOpenedItem.contains(review.id)) {
              mOpenedItem.remove(review.id);
            }
          }
        }
      });
    }
  }

  private void assignVoteView(final ViewHolder holder, final Review review) {
    // Both buttons get new listeners on every bind, so the captured review matches the row after
    // recycling.
    if (holder.btn_useful != null) {
      holder.btn_useful.setTag(review.id);
      holder.btn_useful.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The analytics event is logged before the callback, with one event name for each vote
          // direction.
          MobclickAgent.onEvent(mContext, "reviews-digg");
          mFileReviewCallBack.vote(review, "useful");
        }
      });
    }
    if (holder.btn_useless != null) {
      holder.btn_useless.setTag(review.id);
      holder.btn_useless.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MobclickAgent.onEvent(mContext, "reviews-undigg");
          mFileReviewCallBack.vote(review, "useless");
        }
      });
    }
  }

  /**
   * A null value clears the view's text; a missing view is skipped.
   */
  private void assignTextView(TextView textView, String text) {
    if (textView != null) {
      textView.setText(text);
    }
  }

  /**
   * Which fields are null marks the layout: comment rows have no title, resume, content or handle
   * views.
   */
  public class ViewHolder {
    TextView tv_review_title;
    View lay_review_title;
    TextView tv_review_resume;
    TextView tv_review_author;
    TextView tv_review_content;
    RatingBar rb_review_rating;
    Button btn_useful;
    Button btn_useless;
    TextView tv_useful_count;
    View lay_review_content;
    ImageView img_review_resume;
  }

  public String getTabKey() {
    return mTabKey;
  }

  public void setTabKey(String tabKey) {
    this.mTabKey = tabKey;
  }

}
