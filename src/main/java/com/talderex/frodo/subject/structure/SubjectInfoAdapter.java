/*
 * Abstract RecyclerView adapter for a subject info page. A subclass supplies rows in fillItems,
 * each a SubjectItemData whose type picks the view holder and whose data that holder binds.
 * loadData must be called to populate the adapter; afterwards rows can be found, updated or
 * removed by type. The adapter keeps the RecyclerView so an update can rebind a visible holder
 * directly. Width, margins, subject, id, ranks and compact are passed to holders when they are
 * created, so later changes reach only holders created afterwards.
 */
package com.talderex.frodo.subject.structure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.view.InterestLayout;
import com.talderex.frodo.subject.structure.viewholder.ActionHolder;
import com.talderex.frodo.subject.structure.viewholder.AwardLayoutHolder;
import com.talderex.frodo.subject.structure.viewholder.CelebrityHolder;
import com.talderex.frodo.subject.structure.viewholder.ChannelHolder;
import com.talderex.frodo.subject.structure.viewholder.HeaderHolder;
import com.talderex.frodo.subject.structure.viewholder.ImageHolder;
import com.talderex.frodo.subject.structure.viewholder.InterestHolder;
import com.talderex.frodo.subject.structure.viewholder.IntroHolder;
import com.talderex.frodo.subject.structure.viewholder.NewRecommendHolder;
import com.talderex.frodo.subject.structure.viewholder.RecommendHolder;
import com.talderex.frodo.subject.structure.viewholder.RelatedSubjectHolder;
import com.talderex.frodo.subject.structure.viewholder.ReleatedOstHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.subject.structure.viewholder.VerifyAuthorHolder;
import com.talderex.frodo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SubjectInfoAdapter extends RecyclerArrayAdapter {
    protected final RatingRanks ratingRanks;
    protected final Context context;
    protected int itemWidth;
    protected int leftMargin;
    protected int rightMargin;
    public final LegacySubject subject;
    protected final String subjectId;
    /**
     * compact is passed to header and intro holders at creation. It starts false and must be set
     * before those holders are built to take effect.
     */
    protected boolean compact = false;
    protected RecyclerView recyclerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    /**
     * Every holder must be a ThemeViewHolder and every item a SubjectItemData, or these casts
     * throw.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThemeViewHolder)holder).bindData((SubjectItemData) getItem(position));
    }

    public SubjectInfoAdapter(Context context, RecyclerView recyclerView,
                              LegacySubject subject, String subjectId,
                              RatingRanks ratingRanks, int outerItemWidth, int outerLeftMargin, int outerRightMargin) {
        super(context);
        this.context = context;
        this.subject = subject;
        this.subjectId = subjectId;
        this.ratingRanks = ratingRanks;
        this.recyclerView = recyclerView;
        itemWidth = outerItemWidth;
        leftMargin = outerLeftMargin;
        rightMargin = outerRightMargin;
    }

    /**
     * fillItems gets a fresh list, and its items are appended rather than replacing existing rows,
     * so a second call adds the rows again. The items go to originalData when it is non-null, and
     * to data otherwise.
     */
    public final void loadData() {
        List<SubjectItemData> items = new ArrayList<>();
        fillItems(subject, items);
        if (originalData != null) {
            originalData.addAll(items);
        } else {
            data.addAll(items);
        }
        notifyChange();
    }

    @Override
    @Deprecated
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * A row's view type is its item's type field, which is the value createThemeViewHolder
     * switches on.
     */
    @Override
    @Deprecated
    public int getItemViewType(int position) {
        return ((SubjectItemData)getItem(position)).type;
    }

    protected abstract void fillItems(LegacySubject subject, List<SubjectItemData> items);

    /**
     * Types 14 and 18 share RecommendHolder, and the interest row is built in code instead of
     * inflated. Types not listed, including 10 and 22 that InfoItemDecoration spaces, return null
     * here.
     */
    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new HeaderHolder(inflateView(R.layout.item_subject_info_header, parent), ratingRanks, itemWidth, leftMargin, rightMargin, subject, subjectId, compact);
            case 3:
                return new ActionHolder(inflateView(R.layout.item_subject_info_v_container, parent), itemWidth, subject, subjectId);
            case 4:
                return new ChannelHolder(inflateView(R.layout.item_subject_info_channel, parent), itemWidth, subject);
            case 5:
                return new IntroHolder(inflateView(R.layout.item_subject_info_intro, parent), itemWidth, compact,subject);
            case 6:
                return new CelebrityHolder(inflateView(R.layout.item_subject_info_h_container, parent), itemWidth, subject);
            case 7:
                return new ImageHolder(inflateView(R.layout.item_subject_info_h_container, parent), itemWidth, subject);
            case 8:
                return new AwardLayoutHolder(inflateView(R.layout.item_subject_info_v_container, parent), itemWidth, subject);
            case 11:
                return new RelatedSubjectHolder(inflateView(R.layout.item_subject_info_v_container, parent), itemWidth, subject);
            case 12:
                return new ReleatedOstHolder(inflateView(R.layout.view_base_subject_related_ost, parent), itemWidth, subject);
            case 13:
                return new VerifyAuthorHolder(inflateView(R.layout.item_subject_info_h_container, parent), itemWidth, subject);
            case 14:
            case 18:
                return new RecommendHolder(inflateView(R.layout.item_subject_info_h_container, parent), itemWidth, subject);
            case 23:
                return new NewRecommendHolder(inflateView(R.layout.item_subject_info_recommend, parent),itemWidth,subject);
            case 19:
                return new InterestHolder(new InterestLayout(context), itemWidth, subject);
            default:
                return null;
        }
    }

    /**
     * Inflates against parent to get proper layout params without attaching, because RecyclerView
     * attaches the view itself.
     */
    protected final View inflateView(int resId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(resId, parent, false);
    }

    /**
     * Removes from originalData when it exists. Otherwise it removes from data and calls
     * notifyItemRemoved so the row leaves the list.
     */
    public final void removeItem(int index, boolean cleanupData) {
        if (originalData != null) {
            originalData.remove(index);
        } else {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * A linear scan returns the first row whose type matches, or -1. With duplicate types, only
     * the first row is reachable through this method and the methods built on it.
     */
    public final int indexOfViewType(int type) {
        int index = 0;
        for (int i = 0, size = getDataCount(); i < size; i++) {
            if (type == getItemViewType(index)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Removes at most one row, the first of the given type, and reports whether one was found.
     */
    public final boolean removeByViewType(int type) {
        int index = indexOfViewType(type);
        if (index >= 0) {
            removeItem(index, true);
            return true;
        }
        return false;
    }

    /**
     * Replaces the data of the first row of this type in place. If that row is on screen, its
     * holder is rebound directly and no change is notified; otherwise notifyItemChanged lets
     * RecyclerView rebind it later. Returns false and changes nothing when no row has the type.
     */
    public final boolean updateItemData(int type, Object itemData) {
        int index = indexOfViewType(type);
        if (index >= 0) {
            SubjectItemData item = (SubjectItemData) getItem(index);
            item.data = itemData;
            boolean visibleViewChanged = false;

            // Only attached children are scanned, so the loop is bounded by the rows on screen
            // rather than by the item count.
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // find child for this index
                if (index == recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i))) {
                    ThemeViewHolder viewHolder = (ThemeViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (viewHolder != null) {
                        LogUtils.debug("SubjectInfo", "find type=" + type + ", pos=" + index + ", visible and update");
                        viewHolder.bindData(item);
                        visibleViewChanged = true;
                        break;
                    }
                }
            }
            if (!visibleViewChanged) {
                notifyItemChanged(index);
            }
            return true;
        }
        return false;
    }

    /**
     * Looks the holder up by view type. Returns null when no row has that type or when the row is
     * not currently laid out.
     */
    public final ThemeViewHolder getViewHolderAt(int viewType) {
        int index = indexOfViewType(viewType);
        if (index >= 0) {
            return (ThemeViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
        }
        return null;
    }

}
