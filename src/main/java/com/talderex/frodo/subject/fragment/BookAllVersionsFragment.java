/*
 * Loads every edition of one book and lists them. newInstance stores the subject URI in the
 * arguments, onCreate reads it, and onCreateView finds the list and the empty view. onViewCreated
 * attaches VersionAdapter and sends one request for the URI's path. The callbacks either fill the
 * adapter or switch the EmptyView to its empty or error state, and VersionAdapter binds each Book
 * row and opens its uri on tap.
 */
package com.talderex.frodo.subject.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.BookAllVersions;
import com.talderex.frodo.subject.model.subject.Book;

/**
 * All editions of a book: one row an edition (cover, title, press and date); a tap opens it.
 */
public class BookAllVersionsFragment extends BaseFragment {
    String subjectUri;
    ListView listView;
    EmptyView emptyView;
    VersionAdapter adapter;

    public static BookAllVersionsFragment newInstance(String subjectUri) {
        BookAllVersionsFragment fragment = new BookAllVersionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_uri", subjectUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onViewCreated parses it to build the request path, so it must be set
        // before the view is created.
        subjectUri = getArguments().getString("subject_uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_all_versions, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new VersionAdapter();
        listView.setAdapter(adapter);
        // Only the path of the subject URI is sent, and a single request asks for up to 100
        // editions from offset 0; nothing here loads more.
        HttpRequest.Builder<BookAllVersions> builder = SubjectApi.getBookVersions(Uri.parse(subjectUri).getPath(), 0, 100);
        builder.listener = new Listener<BookAllVersions>() {
            @Override
            public void onSuccess(BookAllVersions versions) {
                // The response can come back after the fragment is detached, so views are touched
                // only while it is added.
                if (!isAdded()) {
                    return;
                }
                // A null body, a null list and an empty list all end in the empty state.
                if (versions != null && versions.books != null && versions.books.size() > 0) {
                    adapter.addAll(versions.books);
                    emptyView.hide();
                } else {
                    emptyView.showEmpty();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The error message shows in the EmptyView only while the fragment is still added.
                if (isAdded()) {
                    emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        };
        // Tags the request with this fragment before handing it to addRequest.
        builder.tag = this;
        addRequest(builder.build());
    }

    class VersionAdapter extends BaseArrayAdapter<Book> {
        /**
         * getActivity() returns the host here because the adapter is built in onViewCreated, while
         * the fragment is attached.
         */
        VersionAdapter() {
            super(getActivity());
        }

        @Override
        public View createItemView(final Book book, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_book_version, parent, false);
            }
            ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView info = (TextView) convertView.findViewById(R.id.info);
            title.setText(book.title);
            info.setText(book.getPubStr());
            if (book.picture != null && !TextUtils.isEmpty(book.picture.normal)) {
                ImageLoaderManager.load(book.picture.normal).tag(BookAllVersionsFragment.this).into(cover, null);
            } else {
                // Cancels any load still pending for this reused view, so an earlier book's cover
                // cannot arrive after the image is cleared.
                ImageLoaderManager.get().cancelRequest(cover);
                cover.setImageDrawable(null);
            }
            // Bound anew each time, so a reused row opens the book it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(book.uri);
                }
            });
            return convertView;
        }
    }
}
