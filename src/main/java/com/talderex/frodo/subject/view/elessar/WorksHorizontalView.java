/*
 * Shows a titled, horizontally scrolling row of works followed by a trailing "more" cell that
 * opens the full list. bindCollection copies a Collection's works, total and title into this view
 * and its WorksAdapter, then fills the adapter and wires the more-text. The adapter reports one
 * position beyond its data, and that extra last position becomes the more cell. Work cells show a
 * title, a rating, a cover and a done mark, and open the work when the cover is tapped. The
 * more-text and the more cell both go through openAllWorks, which prefers url over a URI built
 * from subjectId and title.
 */
package com.talderex.frodo.subject.view.elessar;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.InterestInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.HeadTailSpaceItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.template.MarkAndDoneLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.elessar.Collection;
import com.talderex.frodo.subject.model.elessar.ElessarBaseSubject;
import com.talderex.frodo.subject.model.elessar.Work;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WorksHorizontalView extends RelativeLayout {

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.more_text)
    TextView mMoreText;
    @BindView(R.id.work_list)
    RecyclerView mWorksRecyclerView;
    /**
     * Set by bindCollection and read by openAllWorks to build the works-page URI when url is
     * empty.
     */
    String subjectId;

    /**
     * Built in the constructor. It holds the works plus the implicit tail cell.
     */
    public WorksAdapter adapter;
    private List<Work> works = new ArrayList<>();
    /**
     * The collection's total, shown in the tail cell and the more-text. It can differ from the
     * number of works actually loaded.
     */
    private int total;
    /**
     * The collection title, which openAllWorks URL-encodes into the works-page query.
     */
    public String title;
    /**
     * Not assigned in this class. When a caller sets it to a non-empty value, it replaces the
     * built works-page URI.
     */
    public String url;

    public WorksHorizontalView(Context context) {
        // Delegates with no attributes and a default style of 0.
        this(context, null, 0);
    }

    public WorksHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_elessar_works, this, true);
        // Binding has to follow inflation, because the annotated fields are looked up among the
        // children just inflated into this view.
        ButterKnife.bind(this, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWorksRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WorksAdapter(getContext());
        mWorksRecyclerView.setAdapter(adapter);

        Res.getDimension(R.dimen.item_horizontal_margin);
        // One dimension, truncated to whole pixels, is passed for all three spacing arguments of
        // the decoration.
        int padding = (int)Res.getDimension(R.dimen.hot_item_padding_fifteen);
        HeadTailSpaceItemDecoration headTailSpaceItemDecoration = new HeadTailSpaceItemDecoration(padding, padding, padding);
        mWorksRecyclerView.addItemDecoration(headTailSpaceItemDecoration);
    }

    /**
     * Stores the collection's fields and then fills the adapter. The title goes both to this view,
     * for openAllWorks, and to the adapter, for the tail cell's label. collection must not be
     * null, because its fields are read before any check.
     */
    public final void bindCollection(String subjectId, Collection collection) {
        this.subjectId = subjectId;
        works = collection.works;
        total = collection.total;
        title = collection.title;
        adapter.collectionTitle = collection.title;
        // When works are null or empty, the method returns here. The fields above are already
        // stored, but visibility and the adapter are left untouched.
        if (collection.works == null || collection.works.size() == 0) {
            return;
        }
        if (works.size() > 0) {
            setVisibility(VISIBLE);
            // Only the works are added. The tail cell comes from getItemCount, not from this list.
            adapter.addAll2(works);
            setMoreAction(collection);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Shows the more-text and makes it clickable. With a positive total, the more_works text
     * formatted with the title is followed by a space and the count; for example, a total of 12
     * appends " 12". With a total of zero or below, the generic more_represent_all text is shown
     * instead.
     */
    private void setMoreAction(Collection collection) {
        mMoreText.setVisibility(VISIBLE);
        if (collection.total > 0) {
            String preText = getContext().getString(R.string.more_works, collection.title);
            String total = String.valueOf(collection.total);
            mMoreText.setText(preText +" " + total);
        } else {
            mMoreText.setText(getContext().getString(R.string.more_represent_all));
        }
        mMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openAllWorks();
            }
        });
    }

    /**
     * Opens the full works list, for the more-text and the tail cell. url wins when non-empty.
     * Otherwise the works page of subjectId opens with title URL-encoded. The fields are read at
     * click time, so later changes apply.
     */
    private void openAllWorks() {
        if (!TextUtils.isEmpty(url)) {
            Utils.openUri(url);
        } else {
            // Uri.encode percent-encodes the title, so spaces or "&" cannot break the query.
            // subjectId is inserted as it is.
            Utils.openUri("douban://talderex.com/subject/" + subjectId + "/works" + "?title=" + Uri.encode(title));
        }
    }

    /**
     * Positions 0 to getDataCount()-1 are works, and the one extra last position is the more cell.
     * getWork returns null for that tail, and onBindViewHolder uses this to tell the two apart.
     */
    public class WorksAdapter extends RecyclerArrayAdapter {
        /**
         * Set by bindCollection. When it is empty, the tail cell falls back to the generic
         * more_represent_all text.
         */
        String collectionTitle;

        public WorksAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // The last position, one past the data, has type 2002 (the more cell); every other
            // position has type 2001. With no data, position 0 is the only item and becomes the
            // more cell.
            if (position == getItemCount() - 1) {
                return 2002;
            }
            return 2001;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // The inflated layout is not attached here (false), so the RecyclerView can add it
            // with its own layout params.
            if (viewType == 2002) {
                holder = new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_elessar_more_work, parent, false));
            } else {
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_elessar_works, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getWork yields null only at or past the data count, which here means the tail
            // position.
            Work work = getWork(position);
            if (work == null) {
                if (position == getItemCount() - 1) {
                    if (holder instanceof MoreViewHolder) {
                        MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                        // setLetterSpacing exists only from API 21 on, so older devices skip the
                        // spacing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            moreViewHolder.total.setLetterSpacing(0.1f);
                        }
                        // Shows the enclosing view's stored total, not the number of works in the
                        // adapter.
                        moreViewHolder.total.setText(String.valueOf(WorksHorizontalView.this.total));
                        if (!TextUtils.isEmpty(collectionTitle)) {
                            moreViewHolder.moreTitle.setText(Res.getFormattedString(R.string.more_works, collectionTitle));
                        } else {
                            moreViewHolder.moreTitle.setText(Res.getStringById(R.string.more_represent_all));
                        }

                        // A fresh listener is set on each bind and calls openAllWorks, the same
                        // action the more-text uses.
                        moreViewHolder.moreWorkLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openAllWorks();
                            }
                        });
                    }
                }
            } else {
                if (holder instanceof ItemViewHolder) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    if (work.subject != null) {
                        final ElessarBaseSubject subject = work.subject;
                        itemViewHolder.coverTitle.setText(subject.title);
                        //评分
                        if (subject.extra != null && subject.extra.ratingGroup != null) {
                            // Three outcomes: a positive value shows the stars and the rounded
                            // number; a missing or non-positive rating hides the stars but shows
                            // the no-rating text; no rating group hides both views.
                            Rating rating = subject.extra.ratingGroup.rating;
                            if (rating != null && rating.value > 0) {
                                com.talderex.frodo.subject.util.Utils.bindRating(itemViewHolder.ratingBar, rating);
                                itemViewHolder.ratingBar.setVisibility(VISIBLE);
                                // Rounds the shown value half up to one place: 8.26 gives "8.3",
                                // 8.45 gives "8.5" and 7 gives "7.0".
                                BigDecimal bigDecimal = new BigDecimal(String.valueOf(rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                                itemViewHolder.rating.setVisibility(VISIBLE);
                                itemViewHolder.rating.setText(bigDecimal.toString());
                            } else {
                                itemViewHolder.ratingBar.setVisibility(GONE);
                                itemViewHolder.rating.setVisibility(VISIBLE);
                                itemViewHolder.rating.setText(context.getString(R.string.no_rating_value));
                            }
                        } else {
                            itemViewHolder.rating.setVisibility(GONE);
                            itemViewHolder.rating.setText("");
                            itemViewHolder.ratingBar.setVisibility(GONE);
                        }
                        //封面
                        ImageLoaderManager.get().cancelRequest(itemViewHolder.cover);
                        // The pending load is cancelled and the old image cleared, so a recycled
                        // cell does not keep, or later receive, a previous work's cover.
                        itemViewHolder.cover.setImageDrawable(null);
                        if (subject.cover != null) {
                            // The large image is preferred, then the normal one, and a load error
                            // shows the placeholder for the subject type. If both URLs are missing
                            // or empty, the cover stays blank.
                            if (subject.cover.large != null && !TextUtils.isEmpty(subject.cover.large.url)) {
                                ImageLoaderManager.load(subject.cover.large.url)
                                        .error(com.talderex.frodo.subject.util.Utils.getSubjectCoverResId(subject.type))
                                        .into(itemViewHolder.cover, null);
                            } else if (subject.cover.normal != null && !TextUtils.isEmpty(subject.cover.normal.url)) {
                                ImageLoaderManager.load(subject.cover.normal.url)
                                        .error(com.talderex.frodo.subject.util.Utils.getSubjectCoverResId(subject.type))
                                        .into(itemViewHolder.cover, null);
                            }
                        } else {
                            // With no cover object at all, the type's placeholder is set as the
                            // background rather than as the image.
                            itemViewHolder.cover.setBackgroundDrawable(context.getResources().getDrawable(com.talderex.frodo.subject.util.Utils.getSubjectCoverResId(subject.type)));
                        }
                        //是否看过
                        if (subject.interest != null && TextUtils.equals(subject.interest.status, "done")) {
                            InterestInfo interestInfo = null;
                            if (subject != null && subject.interest != null) {
                                interestInfo = new InterestInfo();
                                interestInfo.rating = subject.interest.rating;
                                interestInfo.subjectType = subject.subType;
                                interestInfo.createTime = subject.interest.createTime;
                                interestInfo.status = subject.interest.status;
                            }

                            if (interestInfo == null) {
                                itemViewHolder.markAndDoneLayout.setVisibility(GONE);
                            } else {
                                itemViewHolder.markAndDoneLayout.setVisibility(VISIBLE);
                                // The mark stamp is shifted 10dp right and 10dp down.
                                itemViewHolder.markAndDoneLayout.wishDone.setTranslation(UIUtils.dp2px(context, 10), UIUtils.dp2px(context, 10));
                                itemViewHolder.markAndDoneLayout.bindInterestInfo(interestInfo, true);
                            }
                        } else {
                            itemViewHolder.markAndDoneLayout.setVisibility(GONE);
                        }
                        //关于作品封面点击事件
                        itemViewHolder.cover.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Uri.Builder builder = new Uri.Builder();
                                builder.scheme("douban").authority("talderex.com").appendPath(subject.subType).
                                        appendPath(subject.id).
                                        appendQueryParameter("event_source", "person");
                                final Uri uri = builder.build();
                                Utils.openUri(uri.toString());
                            }
                        });
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns one more than the data count, for the tail cell. An empty adapter therefore
            // still reports one item.
            int count = super.getItemCount();
            return count + 1;
        }

        /**
         * Returns the work at pos, or null at the tail or beyond. getDataCount counts the data
         * only, without the tail.
         */
        public final Work getWork(int pos) {
            if (pos < getDataCount()) {
                return (Work) super.getItem(pos);
            }
            return null;
        }

        /**
         * Base-class lookups go through getWork, so the tail position yields null instead of
         * reading past the data.
         */
        @Override
        public final Object getItem(int pos) {
            return getWork(pos);
        }
    }

   /**
    * Holds the five views of a work cell, filled by ButterKnife from the item_elessar_works
    * layout.
    */
   static class ItemViewHolder extends RecyclerView.ViewHolder {
       @BindView(R.id.cover)
       ImageView cover;
       @BindView(R.id.cover_title)
       TextView coverTitle;
       @BindView(R.id.rating_bar)
       RatingBar ratingBar;
       @BindView(R.id.rating)
       TextView rating;
       @BindView(R.id.mark_done)
       MarkAndDoneLayout markAndDoneLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the three views of the tail cell, filled by ButterKnife from the
     * item_elessar_more_work layout.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.more_work_layout)
        LinearLayout moreWorkLayout;
        @BindView(R.id.total)
        TextView total;
        @BindView(R.id.more_title)
        TextView moreTitle;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
