/*
 * Builds an off-screen list of subject details so it can be captured as a share screenshot. The
 * constructor stores the subject, and setExtras supplies rankings, cast and authors, which must be
 * set before prepareContent reads them. prepareContent picks colors, fills a compact
 * ScreenAdapter, and measures and lays out a RecyclerView at the given width and its full content
 * height. After a 150 ms delay it hands that view to the callback and reports its height.
 * hideCardDecorations rebinds the share card with every decoration flag off.
 */
package com.talderex.frodo.subject.structure.scrennshot.screener;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.baseproject.screenshot.screener.AbstractScreener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.InfoItemDecoration;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.scrennshot.ShareUtils;
import com.talderex.frodo.subject.structure.viewholder.AuthorInfoHolder;
import com.talderex.frodo.subject.structure.viewholder.EventActionHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectScreener extends AbstractScreener {

    private LegacySubject subject;
    private RatingRanks ratingRanks;
    private CelebrityList celebrityList;
    private BookAuthors bookAuthors;

    /**
     * Keeps only the subject; rankings, celebrities and authors stay null until setExtras is
     * called.
     */
    public SubjectScreener(Context ctx, ShareCardView card, LegacySubject s, int contentWidth, GetScreenShotInterface callback) {
        super(ctx, card, callback, contentWidth);
        this.subject = s;
    }

    /**
     * Call before prepareContent. A null celebrities or authors value leaves out the matching cast
     * or author row, because fillItems checks each for null.
     */
    public final void setExtras(RatingRanks rankings, CelebrityList celebrities, BookAuthors authors) {
        ratingRanks = rankings;
        celebrityList = celebrities;
        bookAuthors = authors;
    }

    @Override
    public final void prepareContent() {
        final RecyclerView recyclerView;
        int bgColor, textColor;
        int isDark = 0;
        // With a color scheme, the background uses the dark color and the text uses the light
        // color. Without one, both fall back to the same default background color and isDark stays
        // 0.
        if (subject.colorScheme != null) {
            bgColor = SubjectUtils.parseColor(subject.colorScheme.primaryColorDark);
            textColor = SubjectUtils.parseColor(subject.colorScheme.primaryColorLight);
            // The adapter takes the dark flag as an int, so true becomes 1 and false becomes 0.
            isDark = subject.colorScheme.isDark ? 1 : 0;
        } else {
            bgColor = SubjectInfoUtils.getBackgroundColor();
            textColor = bgColor;
        }

        recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(bgColor);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds 20 dp of item spacing, converted to pixels for the current density.
        recyclerView.addItemDecoration(new InfoItemDecoration(UIUtils.dp2px(context, 20)));
        ScreenAdapter adapter = new ScreenAdapter(context, recyclerView,
                subject, null, ratingRanks, isDark, textColor, bgColor);
        // fillItems reads these two fields, so they are assigned before the adapter loads its
        // rows.
        adapter.celebrities = celebrityList;
        adapter.bookAuthors = bookAuthors;
        adapter.loadData();
        recyclerView.setAdapter(adapter);

        // An exact width with an unspecified height lets the list measure to its whole content
        // height instead of being cut to a screen's height.
        int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        recyclerView.measure(wSpec, hSpec);
        int mh = recyclerView.getMeasuredHeight();
        // The view is never attached to a window, so it is laid out by hand; without this it would
        // keep zero size when drawn.
        recyclerView.layout(0, 0, width, mh);
        // Layout params carry the measured height, so a container that receives the view keeps
        // that height.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mh));

        // new Handler() binds to the calling thread's Looper, so prepareContent must run on a
        // thread that has one. If the callback is null when the delay ends, nothing is laid out
        // and onContentHeightSized is never called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenShotCallback != null) {
                    List<View> views = new ArrayList<>();
                    views.add(recyclerView);
                    screenShotCallback.layoutCards(views);
                    // Reports the size only after layoutCards has placed the list.
                    onContentHeightSized(false);
                }
            }
        }, 150);
    }

    @Override
    public final void hideCardDecorations() {
        // Rebinds the share card for the subject type with a null extra argument and all three
        // flags false.
        ShareUtils.bindShareCardView(ScreenShotUtils.subjectType, subject, null, false, false, false, shareCard);
    }

    @Override
    public final void release() {
    }

    /**
     * Compact adapter that shows only a fixed subset of rows: header, optional tags and intro, and
     * at most one type-specific row.
     */
    static class ScreenAdapter extends SubjectInfoAdapter {
        CelebrityList celebrities;
        BookAuthors bookAuthors;

        public ScreenAdapter(Context context,
                             RecyclerView recyclerView,
                             LegacySubject subject,
                             String subtitle,
                             RatingRanks ratingRanks,
                             int isDark,
                             int lightColor, int darkColor) {
            super(context, recyclerView, subject, null, ratingRanks, isDark, lightColor, darkColor);
            // Set after the super constructor so every row this adapter creates uses the compact
            // form.
            this.compact = true;
        }

        @Override
        public final void fillItems(LegacySubject subject, List<SubjectItemData> items) {
            items.add(new SubjectItemData(2));
            if (this.subject.tags != null && this.subject.tags.size() > 0) {
                items.add(new SubjectItemData(4));
            }
            if (!TextUtils.isEmpty(subject.intro)) {
                items.add(new SubjectItemData(5));
            }

            if (subject instanceof Movie) {
                if (celebrities != null && ((celebrities.directors != null && celebrities.directors.size() > 0) ||
                        (celebrities.actors != null && celebrities.actors.size() > 0))) {
                    SubjectItemData data = new SubjectItemData(6);
                    data.data = celebrities;
                    items.add(data);
                }
            } else if (subject instanceof Book) {
                if (bookAuthors != null && ((bookAuthors.authors != null && bookAuthors.authors.size() > 0) ||
                        (bookAuthors.translators != null && bookAuthors.translators.size() > 0))) {
                    SubjectItemData data = new SubjectItemData(9);
                    data.data = bookAuthors;
                    items.add(data);
                }
            }else  if (subject instanceof Event) {
                items.add(new SubjectItemData(3));
            }
        }

        @Override
        public final ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            // Only the Event action row (3) and the author row (9) are built here, both in the
            // same vertical container layout; every other type goes to the parent adapter.
            switch (viewType) {
                case 3: {
                    return new EventActionHolder(inflateView(R.layout.item_subject_info_v_container, parent),
                            itemWidth, subject, subjectId);
                }

                case 9: {
                    return new AuthorInfoHolder(inflateView(R.layout.item_subject_info_v_container, parent),
                            itemWidth, subject);
                }

                default:
                    return super.createThemeViewHolder(parent, viewType);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Routes every view type through createThemeViewHolder so the two overridden types
            // above are used.
            return createThemeViewHolder(parent, viewType);
        }
    }
}
