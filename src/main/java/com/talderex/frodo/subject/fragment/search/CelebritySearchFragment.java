/*
 * Searches celebrities and lists them in pages. newInstance stores the query in the arguments, and
 * onPageLoaded fetches 20 results per page through SubjectApi, passing the celebrities list to
 * onResultsLoaded. CelebrityAdapter keeps a ViewHolder in each row's tag and shows the name,
 * avatar and role string. Picking a celebrity opens CelebrityActivity with its uri and tracks the
 * picked position.
 */
package com.talderex.frodo.subject.fragment.search;

import android.content.Context;
import android.os.Bundle;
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
import com.talderex.frodo.subject.activity.CelebrityActivity;
import com.talderex.frodo.subject.model.SearchCelebrityList;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.utils.Tracker;
import com.squareup.picasso.RequestCreator;

public class CelebritySearchFragment extends SearchFragment {

    public static CelebritySearchFragment newInstance(String query) {
        CelebritySearchFragment fragment = new CelebritySearchFragment();
        Bundle bundle = new Bundle();
        // The query is stored under the "query" key in the fragment's arguments.
        bundle.putString("query", query);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefreshClick() {
        // A refresh restarts from offset 0 with the current query.
        onPageLoaded(0, 20, query);
    }

    @Override
    public final void onItemSelected(int position, Object item) {
        // A null item does nothing; a non-null item must be a Celebrity or the cast throws.
        Celebrity celebrity = (Celebrity) item;
        if (celebrity != null) {
            CelebrityActivity.start(getActivity(), celebrity.uri);
            Tracker.track(getContext(), "click_search_item", String.valueOf(position));
        }
    }

    @Override
    public final BaseArrayAdapter<Celebrity> createAdapter() {
        return new CelebrityAdapter(getActivity());
    }

    @Override
    public final void onPageLoaded(final int start, int count, String query) {
        // Always asks for 20 results from start, whatever count is passed; start is final so the
        // error callback can use it.
        HttpRequest request = SubjectApi.searchCelebrities(query, start, 20,
                new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        SearchCelebrityList list = (SearchCelebrityList) o;
                        // This response carries its items in celebrities, not subjects, and that
                        // list is what reaches onResultsLoaded.
                        onResultsLoaded(list.start, list.count, list.total, list.celebrities, list.extra);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Gives the network layer the inverse of what onLoadError returns for this
                        // offset.
                        return !onLoadError(start, error);
                    }
                });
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

    private class CelebrityAdapter extends BaseSearchAdapter {

        public CelebrityAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getTotalCount() {
            // Reads the fragment's total field each time it is called instead of keeping its own
            // copy.
            return CelebritySearchFragment.this.total;
        }

        @Override
        public final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            View view =  inflater.inflate(R.layout.item_list_search_result_celebrity, parent, false);
            // bindItemView reads this tag back, so it only works on rows made by this method.
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public final void bindItemView(Object item, View view) {
            Celebrity celebrity = (Celebrity) item;
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.name.setText(celebrity.name);
            // A missing avatar or an empty normal URL shows the default drawable at once;
            // otherwise that drawable is the placeholder while the image loads, center-cropped,
            // with no fade.
            if (celebrity.avatar != null && !TextUtils.isEmpty(celebrity.avatar.normal)) {
                RequestCreator creator = ImageLoaderManager.loadImage(celebrity.avatar.normal, "")
                        .placeholder(R.drawable.ic_artists_subjectcover_default);
                creator.noFade();
                creator.centerCrop()
                        .tag("BaseFragment").into(holder.image, null);
            } else {
                holder.image.setImageResource(R.drawable.ic_artists_subjectcover_default);
            }

            // The second line shows the string built by getRolesStr.
            holder.secondName.setText(celebrity.getRolesStr());
        }

        @Override
        public final String getResultTitle() {
            return CelebritySearchFragment.this.getString(R.string.celebrity_title);
        }
    }
}
