/*
 * Shows up to three of a book's annotations, ranked, as cards in a horizontal list, with an empty
 * prompt, a footer progress view and a trailing "more" cell when the total is above three. setBook
 * stores the book and, on its first call only, starts the request and wires the two buttons that
 * open the editor or ask for login. The success handler fills ItemAdapter and sets
 * totalAnnotations, hasMoreAnnotations and the adapter's singleAnnotation flag, which the adapter
 * reads when it counts, types and binds cells. While attached, the view listens on the bus and
 * removes, replaces or inserts cards, or reloads, in answer to events.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.BookAnnotationsActivity;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.BookAnnotations;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BookAnnotationContainer extends FrameLayout {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.new_annotation_button)
    TextView mNewAnnotationButton;
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.footer_view)
    FooterView mFooterView;
    @BindView(R.id.content)
    FrameLayout mContent;
    @BindView(R.id.text_empty_annotation)
    TextView mTextEmptyAnnotation;
    @BindView(R.id.annotation_layout)
    RelativeLayout mAnnotationLayout;

    /**
     * Set once a load reports a total above three. ItemAdapter then counts one extra position and
     * types the last one as the more cell.
     */
    protected boolean hasMoreAnnotations = false;
    /**
     * Guards setBook so the request and both click listeners are set up once, even if a later call
     * passes another book. The listeners read the book field at click time, so they use whichever
     * book was set last.
     */
    protected boolean initialized = false;

    ItemAdapter adapter;
    /**
     * Server-reported total, shown in the more cell. A bus event that removes a shown card lowers
     * it by one.
     */
    int totalAnnotations;
    Book book;
    /**
     * These are static, so every instance shares them. Each constructor resets them. A
     * single-annotation holder widens only its own width, so other cards keep itemWidth.
     */
    static int itemWidth;
    static int itemHeight;

    public BookAnnotationContainer(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_annotation_container, this, true);
        ButterKnife.bind(this ,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Puts the divider spacing between cards along the horizontal list.
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.item_annotation_divider)));
        adapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // Written into the shared statics after the adapter exists. AnnotationViewHolder copies
        // itemWidth when it is built, and binding reads itemHeight. For example, 0.8 of a 1080 px
        // screen gives 864 px.
        itemWidth = (int) (UIUtils.getScreenWidth(context) * 0.8);
        itemHeight = UIUtils.dip2px(context, 161);
    }

    /**
     * Must be called before the view can show anything, since loading needs book.uri and the click
     * handlers need book.id.
     */
    public final void setBook(Book book) {
        this.book = book;
        if (!initialized) {
            initialized = true;
            loadAnnotations();
            mNewAnnotationButton.setVisibility(View.VISIBLE);
            mNewAnnotationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        // The context is cast to Activity, so this view has to live inside an
                        // activity.
                        BookAnnoEditorActivity.startNew((Activity) getContext(), BookAnnotationContainer.this.book.id);
                    } else {
                        LoginUtils.login(getContext(), "annotation");
                    }
                }
            });
            mTextEmptyAnnotation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FrodoAccountManager.getInstance().isLogin()) {
                        BookAnnoEditorActivity.startNew((Activity) getContext(), BookAnnotationContainer.this.book.id);
                    } else {
                        LoginUtils.login(getContext(), "annotation");
                    }
                }
            });
        }
    }

    /**
     * Requests page 0 with 3 items sorted by rank. A request is sent only when the context is a
     * BaseActivity.
     */
    private void loadAnnotations() {
        mFooterView.showProgress();
        if (getContext() instanceof BaseActivity) {
            mFooterView.showProgress();
            // Only the path part of book.uri is sent.
            String path = Uri.parse(book.uri).getPath();
            HttpRequest.Builder<BookAnnotations> builder = SubjectApi.getBookAnnotations(path, null, "rank", 0, 3);
            builder.listener = new Listener<BookAnnotations>() {
                @Override
                public void onSuccess(BookAnnotations bookAnnotations) {
                    mFooterView.hide();
                    if (bookAnnotations != null && bookAnnotations.annotations != null && bookAnnotations.annotations.size
                            () != 0) {
                        mAnnotationLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        // Clearing first makes a reload, such as the one a bus event triggers,
                        // replace the cards rather than append to them.
                        adapter.clear();
                        totalAnnotations = bookAnnotations.total;
                        // A total of exactly one lets the holders created next use the wider
                        // single-card width. It is set before addAll so that the holders built for
                        // these items see it.
                        if (bookAnnotations.total == 1) {
                            adapter.singleAnnotation = true;
                        }
                        adapter.addAll(bookAnnotations.annotations);
                        // With a total of 10, three cards and the more cell are shown, four
                        // positions in all. A total of exactly 3 shows no more cell.
                        if (totalAnnotations > 3) {
                            hasMoreAnnotations = true;
                        }
                    } else {
                        // A missing or empty list still shows the section, with the empty prompt
                        // in place of the list.
                        mAnnotationLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // On failure the whole section is hidden rather than the empty prompt shown.
                    mAnnotationLayout.setVisibility(View.GONE);
                    mFooterView.hide();
                    return false;
                }
            };
            builder.tag = this;
            builder.submit();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means bus events reach this view only
        // while it is in a window.
        BusProvider.getInstance().register(this);
    }

    @Override
    public  void onDetachedFromWindow() {
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Handles two event types, both read from the event's Bundle. Other types are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event != null) {
            if (event.type == 5140) {
                Bundle bundle = event.data;
                String uri = bundle.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    boolean found = false;
                    // Removes at most the first card whose uri equals the event's uri.
                    // totalAnnotations drops only when a card was found, so an unknown uri changes
                    // nothing.
                    for (Object item : adapter.getAnnotations(0)) {
                        BookAnnotation annotation = (BookAnnotation) item;
                        if (TextUtils.equals(annotation.uri, uri)) {
                           adapter.remove(annotation);
                           found = true;
                           break;
                        }
                    }
                    if (found) {
                        totalAnnotations--;
                        // A full notify after the removal and the count change also rebinds the
                        // more cell's count text.
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (event.type == 1062) {
                Bundle data = event.data;
                String type = data.getString("rich_edit_type");
                // Applies only editor results of type annotation whose subject id equals this
                // book's id. Results for other books are dropped.
                if (TextUtils.equals(type, "annotation")) {
                    BookAnnotation annotation = data.getParcelable("rich_edit_result");
                    if (annotation != null && annotation.subject != null && book != null && TextUtils.equals(book.id,
                            annotation.subject.id)) {
                        mAnnotationLayout.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        List<Object> items = adapter.getAnnotations(0);
                        // With fewer than three cards, a result whose id matches a card replaces
                        // it in place and returns; an unmatched one goes first. For example, with
                        // cards a and b, a result b sets index 1, and a result c is inserted at 0,
                        // giving three cards. With three or more cards, loadAnnotations clears and
                        // refills the list instead.
                        if (items.size() < 3) {
                            for (int i = 0; i < items.size(); i++) {
                                BookAnnotation item = (BookAnnotation) items.get(i);
                                if (TextUtils.equals(annotation.id, item.id)) {
                                    adapter.set(i, annotation);
                                    return;
                                }
                            }
                            adapter.insert(0, annotation);
                        } else {
                            loadAnnotations();
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the annotations as Objects. Positions 0 to getCount()-1 are cards of type 0. When
     * hasMoreAnnotations is set, one extra position at the end is the more cell, of type 1.
     */
    class ItemAdapter extends RecyclerArrayAdapter<Object, RecyclerView.ViewHolder> {

        boolean singleAnnotation;
        private Context context;

        public ItemAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // Each card holder gets the current singleAnnotation flag, which fixes its width
                // for as long as the holder lives.
                return new AnnotationViewHolder(mContext, new BookDetailAnnotationView(mContext), singleAnnotation);
            } else if (viewType == 1) {
                return new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout
                        .item_list_subject_images_more, parent, false));
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // With three items and hasMoreAnnotations set, getItemCount is 4 and only position 3
            // is type 1.
            return hasMoreAnnotations && position == getItemCount() - 1 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return hasMoreAnnotations ? getCount() + 1 : getCount();
        }

        /**
         * The loop stops at getCount(), below the more cell's index, so every stored item is
         * returned in order. The result is a new list, so callers can iterate it while they change
         * the adapter, as the bus handler does.
         */
        public final List<Object> getAnnotations(int needPage) {
            List<Object> annotations = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                if (getItemViewType(i) == 0) {
                    annotations.add(getItem(i));
                }
            }
            return annotations;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 0) {
                final AnnotationViewHolder holder = (AnnotationViewHolder) viewHolder;
                final BookAnnotation annotation = (BookAnnotation) getItem(position);
                final BookDetailAnnotationView annotationView = holder.annotationView;
                // The width is the holder's own and the height is read from the static field on
                // every bind.
                annotationView.mContainer.setLayoutParams(new RelativeLayout.LayoutParams(holder.width, itemHeight));
                annotationView.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a card opens the annotation's uri through an ACTION_VIEW intent.
                        annotationView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(annotation.uri)));
                    }
                });
                // A positive page number is shown through the page title string. Zero or a
                // negative page falls back to the chapter text.
                if (annotation.page > 0) {
                    annotationView.mTitle.setText(Res.getString(R.string.book_annotation_page_title, annotation.page));
                } else {
                    annotationView.mTitle.setText(annotation.chapter);
                }
                // The trimmed abstract and the image together choose the layout. With both, a
                // small image shows beside the text; with text alone, only the text; with an image
                // alone, the large image; with neither, all three views are hidden.
                String abstractText = "";
                if (!TextUtils.isEmpty(annotation.abstractString)) {
                    abstractText = annotation.abstractString.trim();
                }
                if (!TextUtils.isEmpty(abstractText) && annotation.image != null) {
                    annotationView.mImage.setVisibility(View.VISIBLE);
                    annotationView.mImageLarge.setVisibility(View.GONE);
                    annotationView.mContent.setVisibility(View.VISIBLE);
                    annotationView.mContent.setText(abstractText);
                    ImageLoaderManager.getInstance().load(annotation.image.large).tag(annotationView)
                            .into(annotationView.mImage, null);
                } else if (!TextUtils.isEmpty(abstractText)) {
                    annotationView.mImage.setVisibility(View.GONE);
                    annotationView.mImageLarge.setVisibility(View.GONE);
                    annotationView.mContent.setVisibility(View.VISIBLE);
                    annotationView.mContent.setText(abstractText);
                } else if (annotation.image != null) {
                    annotationView.mImage.setVisibility(View.GONE);
                    annotationView.mContent.setVisibility(View.GONE);
                    annotationView.mImageLarge.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().load(annotation.image.large).tag(annotationView)
                            .into(annotationView.mImageLarge, null);
                } else {
                    annotationView.mImage.setVisibility(View.GONE);
                    annotationView.mImageLarge.setVisibility(View.GONE);
                    annotationView.mContent.setVisibility(View.GONE);
                }
                // Every bound annotation needs an author, since its name is read without a check.
                annotationView.mAuthorName.setText(annotation.author.name);
                annotationView.mCreateTime.setText(TimeUtils.formatTime(annotation.createTime));
                annotationView.mLikeCount.setText(String.valueOf(annotation.likersCount));

            } else if (viewHolder instanceof MoreViewHolder) {
                ((MoreViewHolder) viewHolder).mMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookAnnotationsActivity.start((Activity) mContext, BookAnnotationContainer.this.book.uri);
                    }
                });
                ((MoreViewHolder) viewHolder).mMoreHint.setText(mContext.getString(R.string
                        .book_annotations_more_hint));
                ((MoreViewHolder) viewHolder).mMoreCount.setText(mContext.getString(R.string
                    .book_annotations_more_count, totalAnnotations));
            }
        }
    }

    public static final class AnnotationViewHolder extends RecyclerView.ViewHolder {
         BookDetailAnnotationView annotationView;
         /**
          * Copied from the shared static when the holder is made, so later changes to itemWidth
          * don't touch existing holders.
          */
         int width = itemWidth;

        public AnnotationViewHolder(Context context, View itemView, boolean singleAnnotation) {
            super(itemView);
            annotationView = (BookDetailAnnotationView) itemView;
            // Full screen width minus 18 dp on each side. For example, on a 1080 px screen where
            // 18 dp is 54 px, this gives 1080 − 108 = 972 px. It sets this holder's own width.
            if (singleAnnotation) {
                width = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 18.0F) * 2;
            }
        }
    }

    public static final class MoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.more_layout)
        public FrameLayout mMoreLayout;
        @BindView(R.id.more_hint)
        public TextView mMoreHint;
        @BindView(R.id.more_count)
        public TextView mMoreCount;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
