/*
 * Searches authors and lists them in pages. onPageLoaded asks SubjectApi for a page of results and
 * passes start, count, total, items and extra to onResultsLoaded. AuthorAdapter inflates each row
 * once and keeps its ViewHolder in the view's tag, then fills the name, cover and abstract on
 * bind. Picking an author opens AuthorActivity with its uri and tracks the picked position.
 */
package com.talderex.frodo.subject.fragment.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.adapter.BaseSearchAdapter;
import com.talderex.frodo.search.fragment.SearchFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.AuthorActivity;
import com.talderex.frodo.subject.model.SearchAuthorsList;
import com.talderex.frodo.subject.model.author.Author;
import com.talderex.frodo.utils.Tracker;
import com.squareup.picasso.RequestCreator;

public class AuthorSearchFragment extends SearchFragment {
    @Override
    public void onRefreshClick() {
        // A refresh restarts from offset 0 with the current query.
        onPageLoaded(0, 20, query);
    }

    @Override
    public final void onItemSelected(int position, Object item) {
        // A null item does nothing; a non-null item must be an Author or the cast throws.
        Author author = (Author) item;
        if (author != null) {
            AuthorActivity.start(getActivity(), author.uri);
            Tracker.track(getContext(), "click_search_item", String.valueOf(position));
        }
    }

    @Override
    public final BaseArrayAdapter<Author> createAdapter() {
        return new AuthorAdapter(getActivity());
    }

    @Override
    public final void onPageLoaded(final int start, int count, String query) {
        // Always asks for 20 results from start, whatever count is passed; start is final so the
        // error callback can report which offset failed.
        HttpRequest request = SubjectApi.searchAuthors(query, start, 20,
                new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        SearchAuthorsList list = (SearchAuthorsList) o;
                        onResultsLoaded(list.start, list.count, list.total, list.subjects, list.extra);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Gives the network layer the inverse of what onLoadError returns for this
                        // offset.
                        return !onLoadError(start, error);
                    }
                });
        // Tags the request with this fragment before handing it to addRequest.
        request.tag = this;
        addRequest(request);
    }

    static class ViewHolder {
        @BindView(R.id.image)
        CircleImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.second_name)
        TextView secondName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class AuthorAdapter extends BaseSearchAdapter {

        public AuthorAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getTotalCount() {
            // Reads the fragment's total field each time it is called instead of keeping its own
            // copy.
            return AuthorSearchFragment.this.total;
        }

        @Override
        public final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            View view =  inflater.inflate(R.layout.item_list_search_result_celebrity, parent, false);
            // The ViewHolder binds its views once here and is stored in the tag; bindItemView
            // reads it back, so it only works on views made by this method.
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public final void bindItemView(Object item, View view) {
            Author author = (Author) item;
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.name.setText(author.title);
            // A null or empty coverUrl shows the default drawable at once; otherwise that drawable
            // is the placeholder while the cover loads, center-cropped, with no fade, under the
            // "BaseFragment" tag.
            if (!TextUtils.isEmpty(author.coverUrl)) {
                RequestCreator creator = ImageLoaderManager.loadImage(author.coverUrl, "")
                        .placeholder(R.drawable.ic_artists_subjectcover_default);
                creator.noFade();
                creator.centerCrop()
                        .tag("BaseFragment").into(holder.image, null);
            } else {
                holder.image.setImageResource(R.drawable.ic_artists_subjectcover_default);
            }

            holder.secondName.setText(author.abstractString);
        }

        @Override
        public final String getResultTitle() {
            return AuthorSearchFragment.this.getString(R.string.author_title);
        }
    }
}
