/*
 * Binds a mixed list of review cards and feed ads for a subject. Each row wraps its payload in a
 * ReviewItem whose viewType picks the holder: 1 for a review, 2 for an ad. Review rows fill the
 * topic, author, rating, book press line, article preview and a counts summary, while ad rows hand
 * off to FeedAdViewHolder with the shared adCallback. Inserts and removals go to originalData when
 * it is set, otherwise to the shown data with a notify call, and removeFirstAdItem uses that same
 * path to drop the first ad row.
 */
package com.talderex.frodo.subject.structure.review;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdAdapterInterface;
import com.talderex.frodo.baseproject.ad.FeedAdCallback;
import com.talderex.frodo.baseproject.ad.FeedAdViewHolder;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.template.model.CommonArticle;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.legacy.ReviewViewHolder;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends RecyclerArrayAdapter<ReviewAdapter.ReviewItem, RecyclerView.ViewHolder>
        implements FeedAdAdapterInterface, ExposeHelper.ExposeAdapterInterface {

    private Context hostContext;
    private LegacySubject subject;
    /**
     * Assigned from outside the class; ad rows bind with whatever value it holds at bind time.
     */
    FeedAdCallback adCallback;
    /**
     * Field initializers run after super(context) returns and before the constructor body, so
     * context and resources here come from the superclass. The content width is the screen width
     * minus the horizontal margin on each side.
     */
    int contentWidth = UIUtils.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin) * 2;
    /**
     * Three cards share the content width after 14dp of gaps is removed, using integer division;
     * e.g. contentWidth 984px and 14dp = 42px at density 3 gives (984 - 42) / 3 = 314px.
     */
    int cardWidth = (contentWidth - UIUtils.dp2px(context, 14.0f)) / 3;

    public ReviewAdapter(Context context, LegacySubject subject) {
        super(context);
        this.hostContext = context;
        this.subject = subject;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is stored on each item, so it stays tied to the data rather than to the
        // position.
        return getItem(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ReviewViewHolder.ReviewContentItem(LayoutInflater.from(hostContext).inflate(R.layout.item_review_content, parent, false), cardWidth);
            case 2:
                return new FeedAdViewHolder(hostContext);
            default:
                break;
        }
        // Any view type other than 1 or 2 yields a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReviewViewHolder.ReviewContentItem) {
            // A review row must carry a Review in data, or this cast fails.
            Review review = (Review) getItem(position).data;
            ReviewViewHolder.ReviewContentItem contentItem = (ReviewViewHolder.ReviewContentItem) holder;
            LegacySubject subject = this.subject;

            // The topic label hides when the topic or its name is missing or empty. Holders are
            // recycled, so the GONE branch is needed to clear a topic left by an earlier row.
            if (review.topic != null && !TextUtils.isEmpty(review.topic.name)) {
                contentItem.topic.setVisibility(View.VISIBLE);
                contentItem.topic.setText(review.topic.name);
                contentItem.topic.setOnClickListener(new ReviewViewHolder.ReviewContentItem.TopicClickListener(contentItem, review));
            } else {
                contentItem.topic.setVisibility(View.GONE);
            }
            // With no user, the name and avatar keep whatever an earlier binding of this holder
            // set.
            if (review.user != null) {
                contentItem.name.setText(review.user.name);
                RequestCreator creator = ImageLoaderManager.loadAvatar(review.user.avatar, review.user.gender);
                creator.resizeDimen(R.dimen.avatar_review_small, R.dimen.avatar_review_small).centerCrop().into(contentItem.avatar, null);
            }
            // A missing rating or one below 1 hides the bar; e.g. 0.5 hides it, while 1.0 binds it
            // with the subject's rating label.
            if (review.rating == null || review.rating.value < 1.0f) {
                contentItem.ratingBar.setVisibility(View.GONE);
            } else {
                contentItem.ratingAction.setText(Utils.getRatingLabelResId(subject));
                Utils.bindRating(contentItem.ratingBar, review.rating);
            }
            contentItem.itemView.setOnClickListener(new ReviewViewHolder.ReviewContentItem.ReviewClickListener(contentItem, review));

            // The press line shows only for Book subjects with at least one press entry, and only
            // the first entry is used.
            if (review.subject != null && review.subject instanceof Book && ((Book) review.subject).press != null && ((Book) review.subject).press.size() > 0) {
                contentItem.pressLayout.setVisibility(View.VISIBLE);
                String pubDate = "";
                Book book = (Book) review.subject;
                if (book.pubdate != null && book.pubdate.size() > 0) {
                    pubDate = book.pubdate.get(0);
                    // Keeps at most the first four characters of the first publication date, so a
                    // shorter string is kept whole. An empty result shows the press name alone
                    // instead of the formatted version string.
                    pubDate = pubDate.substring(0, Math.min(pubDate.length(), 4));
                }
                if (TextUtils.isEmpty(pubDate)) {
                    contentItem.press.setText(((Book) review.subject).press.get(0));
                } else {
                    contentItem.press.setText(Res.getFormattedString(R.string.book_version, ((Book) review.subject).press.get(0), pubDate));
                }
            } else {
                contentItem.pressLayout.setVisibility(View.GONE);
            }

            CommonArticle article = new CommonArticle();
            article.title = review.title;
            article.content = Utils.collapseWhitespace(review.abstractString);
            // Images are set only when the review has photos, taking each photo's images field in
            // order.
            if (review.photos != null && review.photos.size() > 0) {
                List<SizedImage> images = new ArrayList<>();
                for (SizedPhoto photo : review.photos) {
                    images.add(photo.images);
                }
                article.images = images;
            }
            article.count = contentItem.position;
            contentItem.articleView.setData(article);

            // An empty summary hides the counts line; otherwise the line is shown with the built
            // text.
            String usefulResult = SubjectInfoUtils.buildReviewSummary(contentItem.itemView.getContext(), review.commentsCount, review.usefulCount, review.resharesCount);
            if (usefulResult.length() <= 0) {
                contentItem.usefulInfo.setVisibility(View.GONE);
            } else {
                contentItem.usefulInfo.setVisibility(View.VISIBLE);
                contentItem.usefulInfo.setText(usefulResult);
            }
        } else if (holder instanceof FeedAdViewHolder) {
            // Ad rows pass their adapter position and the current adCallback to the holder.
            FeedAd ad = (FeedAd) getItem(position).data;
            ((FeedAdViewHolder) holder).bindAd(position, ad, adCallback);
        }

    }

    /**
     * When originalData exists, inserts go there rather than into data, and the shown list is not
     * notified.
     */
    public final void addItem(int index, ReviewItem item, boolean randomPos) {
        if (originalData != null) {
            originalData.add(index, item);
        } else {
            data.add(index, item);
            notifyItemInserted(index);
        }
    }

    public final void removeItem(int index, boolean randomPos) {
        // Mirrors addItem: with originalData set, the entry is removed from it and no removal is
        // notified to the shown list.
        if (originalData != null) {
            originalData.remove(index);
        } else {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
	public final FeedAd getAd(int position) {
        // Non-ad rows return null, so callers can probe any position.
        Object object = getItem(position).data;
        if (object instanceof FeedAd) {
            return (FeedAd) object;
        }
        return null;
    }

    public final boolean removeFirstAdItem() {
        int dataCount = getDataCount();
        int adIndex = -1;
        // Scans only the first getDataCount rows and stops at the first row of type 2.
        for (int i = 0; i < dataCount; i++) {
            // view type 2 is a feed ad
            if (2 == getItemViewType(i)) {
                adIndex = i;
                break;
            }
        }
        // adIndex stays -1 when no ad row is found, so nothing is removed and false is returned.
        if (adIndex >= 0 && adIndex < getItemCount()) {
            removeItem(adIndex, true);
            return true;
        }
        return false;
    }

	@Override
	public final ExposeItem getItem2(int position) {
		// Returns the row itself, since ReviewItem extends ExposeItem.
		return getItem(position);
	}

	@Override
	public final int isMainThread() {
		return getItemCount();
	}

	/**
	 * Pairs a fixed view type with a mutable payload: a Review for type 1 or a FeedAd for type 2,
	 * as the bind and getAd casts expect.
	 */
	public static class ReviewItem extends ExposeItem {
        public Object data;
        public final int viewType;

        public ReviewItem(int viewType, Object object) {
            this.viewType = viewType;
            data = object;
        }
    }
}
