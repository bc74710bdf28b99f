/*
 * Shows a book subject's detail list and reacts to book-related bus events. onCreate reads a
 * reader-panel flag from the launch URI. BookAdapter's fillItems decides which item view types are
 * listed, and its createThemeViewHolder builds the book-specific holders. Other methods look up
 * list items by view type through infoAdapter: type 9 supplies the authors for the screenshot, and
 * type 22 supplies the action holder and the buy infos. Event 5177 moves the bottom sheet after a
 * short delay once the book is marked done. Event 5175 can open the e-book vendor dialog for the
 * book currently shown.
 */
package com.talderex.frodo.subject.structure.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.skynet.fragment.VendorsDialogFragment;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.model.BookBuyInfos;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.scrennshot.SubjectScreenShotFragment;
import com.talderex.frodo.subject.structure.viewholder.AuthorInfoHolder;
import com.talderex.frodo.subject.structure.viewholder.BookActionHolder;
import com.talderex.frodo.subject.structure.viewholder.BookDiffHolder;
import com.talderex.frodo.subject.structure.viewholder.BookSeriesHolder;
import com.talderex.frodo.subject.structure.viewholder.ChaptersInfoHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.utils.BusProvider;

import java.util.List;
import java.util.regex.Matcher;

public class BookActivity extends BaseSubjectActivity<LegacySubject> {

    /**
     * True only when the launch URI's show_reader_panel query parameter is exactly "1"; a missing
     * URI or any other value leaves it false.
     */
    public boolean showReaderPanel;
    /**
     * Created on the first matching reader-panel event and reused on later ones.
     */
    private VendorsDialogFragment vendorsDialog;

    @Override
    public final SubjectInfoAdapter createAdapter(RecyclerView recyclerView, LegacySubject subject,
                                                  String uri, RatingRanks ratingRanks, int itemWidth,
                                                  int reviewCount, int imageItemWidth) {
        return new BookAdapter(this, recyclerView, (Book) subject, uri, ratingRanks, itemWidth, reviewCount,
                imageItemWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uri is read only after super.onCreate has run.
        if (uri != null) {
            Uri uriObj = Uri.parse(uri);
            if (uriObj != null) {
                showReaderPanel = TextUtils.equals(uriObj.getQueryParameter("show_reader_panel"), "1");
            }
        }
    }

    @Override
    public final int getEmptyViewResId() {
        return R.drawable.ic_new_empty_view_book;
    }

    /**
     * Empty override, so books refresh no scroll offset here and the base implementation is never
     * called.
     */
    @Override
    protected final void refreshScrollOffset() {

    }

    @Override
    public final Fragment createScreenShotFragment() {
        // The tracked item_type is the book's own type field.
        TrackUtils.trackEvent(this, "screenshot", new Pair<>("item_type", ((Book) data).type));
        // position of the author info item
        int index = infoAdapter.indexOfViewType(9);
        // Stays null when the list has no type-9 item, and the screenshot fragment then gets null
        // authors.
        BookAuthors authors;
        if (index >= 0) {
            // Assumes the type-9 item's data is a BookAuthors; any other data type would throw
            // ClassCastException.
            authors = (BookAuthors) ((SubjectItemData) infoAdapter.getItem(index)).data;
        } else {
            authors = null;
        }
        return SubjectScreenShotFragment.newInstance(data, ratingRanks, null, authors);
    }

    @Override
    protected final void onInterestChanged(Interest interest) {
        // Only the "mark" status refreshes the icons. The instanceof check also skips a null
        // holder or one of another class.
        if ("mark".equals(interest.status)) {
            ThemeViewHolder themeViewHolder = infoAdapter.getViewHolderAt(22);
            if (themeViewHolder instanceof BookActionHolder) {
                ((BookActionHolder) themeViewHolder).updateIcons();
            }
        }
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        super.onEventMainThread(event);
        // Both event branches run after the base class has handled the event, and both ignore a
        // null event.
        if (event != null && event.type == 5177) {
            // Acts only when the loaded book has an interest whose status is exactly "done".
            if (data != null && ((Book) data).interest != null &&
                    TextUtils.equals(((Book) data).interest.status, "done")) {
                // Runs 150 ms later. The isFinishing check drops the update if the activity starts
                // closing in the meantime.
                infoContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            bottomSheetBehavior.setAnchorOffset(getPeekHeight());
                            bottomSheetBehavior.setState(6);
                            // Set only together with the bottom-sheet change, so a finishing
                            // activity never sets it.
                            ugcActionPending = true;
                        }
                    }
                }, 150);
            }
        } else if (event != null && event.type == 5175) {
            if (data == null) {
                return;
            }
            Bundle bundle = event.extras;
            String uri = bundle.getString("uri");
            // The whole URI must match the subject item pattern. Group 1 must equal the book's
            // type and group 2 its id, so an event for any other subject returns with nothing
            // shown.
            Matcher matcher = SubjectUriHandler.subjectItem.getPattern().matcher(uri);
            if (matcher.matches()) {
                String subjectType = matcher.group(1);
                String id = matcher.group(2);
                if (!TextUtils.equals(subjectType, ((Book) data).type)
                        || !TextUtils.equals(id, ((Book) data).id)) {
                    return;
                }
                Uri uriObj = Uri.parse(uri);
                String param = uriObj.getQueryParameter("show_reader_panel");
                // The reader-panel flag is read from the event's URI, not from the showReaderPanel
                // field set in onCreate.
                if (TextUtils.equals(param, "1")) {
                    // the book action item carries the buy infos
                    int idx = infoAdapter.indexOfViewType(22);
                    if (idx > 0) {
                        SubjectItemData itemData = (SubjectItemData) infoAdapter.getItem(idx);
                        // Nothing is shown when the type-22 item is missing, has null data, or
                        // holds data other than BookBuyInfos.
                        if (itemData != null && itemData.data instanceof BookBuyInfos) {
                            BookBuyInfos eBooks = (BookBuyInfos) itemData.data;
                            if (vendorsDialog == null) {
                                vendorsDialog = new VendorsDialogFragment();
                            }
                            // Passes the online-read entries of the buy infos and the e-book
                            // vendor title to the static showBook call.
                            VendorsDialogFragment.showBook(this, (Book) data, eBooks.onlineReads,
                                    getString(com.talderex.frodo.subject.R.string.ebook_vendor_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Static nested adapter, so it holds no reference to the activity except the context passed
     * in.
     */
    static class BookAdapter extends SubjectInfoAdapter {

        public BookAdapter(Context context, RecyclerView infoContainer, Book book, String uri,
                        RatingRanks ratingRanks, int width, int height, int imageWidth) {
            super(context, infoContainer, book, uri, ratingRanks, width, height, imageWidth);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeViewHolder(parent, viewType);
        }

        @Override
        public final void fillItems(LegacySubject subject, List<SubjectItemData> data) {
            data.add(new SubjectItemData(2));
            data.add(new SubjectItemData(22));
            if (this.subject.tags != null && this.subject.tags.size() > 0) {
                data.add(new SubjectItemData(4));
            }
            if (!TextUtils.isEmpty(subject.intro)) {
                data.add(new SubjectItemData(5));
            }
            data.add(new SubjectItemData(9));
            data.add(new SubjectItemData(10));

            if (SubjectFeatureSwitch.isBookItemEnabled()) {
                data.add(new SubjectItemData(13));
            }

            if (!this.subject.inBlackList) {
                data.add(new SubjectItemData(19));
                data.add(new SubjectItemData(20));
                data.add(new SubjectItemData(11));
                // The cast assumes the adapter only ever receives Book subjects, as createAdapter
                // ensures.
                Book book = (Book) subject;
                if (book.bookSeries != null && book.bookSeries.publisherAll != null) {
                    data.add(new SubjectItemData(21));
                }
                data.add(new SubjectItemData(23));
            }
        }

        @Override
        public final ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 22:
                    return new BookActionHolder(
                            inflateView(com.talderex.frodo.subject.R.layout.item_subject_info_v_container, parent),
                            itemWidth, subject, subjectId);
                case 9:
                    return new AuthorInfoHolder(
                            inflateView(com.talderex.frodo.subject.R.layout.item_subject_info_v_container, parent),
                            itemWidth, subject);
                case 10:
                    return new ChaptersInfoHolder(
                            inflateView(com.talderex.frodo.subject.R.layout.item_subject_info_v_container, parent),
                            itemWidth, subject, subjectId);
                case 21:
                    return new BookSeriesHolder(
                            inflateView(com.talderex.frodo.subject.R.layout.item_subject_info_v_container, parent),
                            itemWidth, subject);
                case 20:
                    return new BookDiffHolder(
                            inflateView(com.talderex.frodo.subject.R.layout.item_subject_info_h_container, parent),
                            itemWidth, subject);
                default:
                    return super.createThemeViewHolder(parent, viewType);
            }
        }
    }
}
