/*
 * Shows the people credited on a subject as one flat scrolling list, split into titled sections
 * with sticky headers. onCreate reads the subject URI from the arguments, and onViewCreated wires
 * up the adapter and its decorations and then requests the credit list. On success, every credit's
 * celebrities are appended in order to the adapter, and a CelebrityGroup records that credit's
 * title and the range of flat positions it covers. The adapter's header callbacks search those
 * groups to map a row position to a header id, a title and a member count. Both network callbacks
 * check isAdded, so they leave the views alone once the fragment is detached.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.CreditList;
import com.talderex.frodo.subject.model.MovieCredit;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.view.celebrity.CelebrityProfileEnter;
import com.talderex.frodo.utils.Tracker;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectCelebritiesFragment extends BaseFragment {

    @BindView(R.id.empty_container)
    EmptyView mEmptyView;

    @BindView(R.id.footer_view)
    FooterView mFooterView;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Set in onCreate from the "subject_uri" argument. An empty value leaves the list without an
     * adapter, and no request is made.
     */
    String subjectUri;
    CelebrityAdapter adapter;

    /**
     * The URI goes into the arguments bundle rather than a constructor parameter, so it is
     * restored when the system recreates the fragment through its no-argument constructor.
     */
    public static SubjectCelebritiesFragment newInstance(String subjectUri) {
        SubjectCelebritiesFragment fragment = new SubjectCelebritiesFragment();
        Bundle args = new Bundle();
        args.putString("subject_uri", subjectUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subjectUri = getArguments().getString("subject_uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_celebrity_picture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first: mRecyclerView, mFooterView and mEmptyView are null until this
        // call fills them.
        ButterKnife.bind(this, view);

        // Without a subject URI there is nothing to load, so the views stay bound but empty.
        if (TextUtils.isEmpty(subjectUri)) {
            return;
        }

        adapter = new CelebrityAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The sticky-header decoration caches header views. The observer below clears that cache
        // on each full data change, so the headers are re-read against the new groups.
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        mFooterView.showProgress();
        // Only the path part of the URI is passed to the API. For example, a URI whose path is
        // /movie/123 requests credits for /movie/123.
        HttpRequest.Builder builder = SubjectApi.getCredits(Uri.parse(subjectUri).getPath());
        builder.listener = new Listener<CreditList>() {
            @Override
            public void onSuccess(CreditList creditList) {
                // Once the fragment has left its activity, the response is ignored and no view is
                // touched.
                if (isAdded()) {
                    mFooterView.hide();
                    mEmptyView.hide();
                    List<Celebrity> celebrityList = new ArrayList<>();
                    List<CelebrityGroup> celebrityGroups = new ArrayList<>();
                    if (creditList != null && creditList.credits != null) {
                        CelebrityGroup group;
                        CelebrityGroup preGroup;
                        MovieCredit movieCredit;
                        // Each credit becomes a header group covering the next run of positions in the flat list
                        for (int i = 0, N = creditList.credits.size(); i < N; i++) {
                            movieCredit = creditList.credits.get(i);
                            group = new CelebrityGroup();
                            group.title = movieCredit.title;
                            // The credit's position in the response also serves as its sticky
                            // header id, so every section gets a distinct id.
                            group.index = i;
                            if (i == 0) {
                                group.startPosition = 0;
                            } else {
                                // Each group starts right after the previous one. For credits with
                                // 2 and 3 celebrities, the first group spans 0..1 and the second
                                // starts at 1+1=2 and ends at 2+3-1=4, matching the five rows
                                // appended to celebrityList in the same order.
                                preGroup = celebrityGroups.get(i - 1);
                                group.startPosition = preGroup.endPosition + 1;
                            }
                            // A credit with no celebrities gets endPosition = startPosition - 1, a
                            // range that no position falls in, and the next group starts at that
                            // same startPosition.
                            group.endPosition = group.startPosition + movieCredit.celebrities.size() - 1;
                            celebrityGroups.add(group);
                            celebrityList.addAll(movieCredit.celebrities);
                        }
                    }
                    adapter.addAll2(celebrityList);
                    adapter.groups = celebrityGroups;
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                } else {
                    mFooterView.hide();
                    // On failure, the progress footer is replaced by the empty view showing the
                    // error's localized message.
                    mEmptyView.showError(error.getLocalizedMessage());
                    return false;
                }
            }
        };
        builder.body = SubjectCelebritiesFragment.this;
        builder.submit();
    }

    class CelebrityAdapter extends RecyclerArrayAdapter<Celebrity, RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        /**
         * These groups are ordered by startPosition and their inclusive ranges do not overlap, as
         * built in onSuccess. The field stays null until the first successful response. Both
         * header callbacks scan the list linearly.
         */
        List<CelebrityGroup> groups;

        CelebrityAdapter(Context context) {
            super(context);
        }

        @Override
        public final long getHeaderId(int position) {
            // Returns the index of the first group whose inclusive range contains the position. A
            // position outside every range gets 0, the same id as the first section, so it shares
            // that section's header.
            for (CelebrityGroup group : groups) {
                if (position >= group.startPosition && position <= group.endPosition) {
                    return group.index;
                }
            }
            return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout
                    .layout_celebrities_header, parent, false));
        }

        @Override
        public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                // This is the same range search as in getHeaderId. If no group matches, the header
                // text is left unchanged.
                CelebrityGroup g = null;
                for (CelebrityGroup group : groups) {
                    if (position >= group.startPosition && position <= group.endPosition) {
                        g = group;
                        break;
                    }
                }
                if (g != null) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.typeName.setText(g.title);
                    // The count shown is the size of the inclusive range; for example, start 2 and
                    // end 4 give 3.
                    headerViewHolder.typeNumber.setText(String.valueOf(g.endPosition - g.startPosition + 1));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CelebrityViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_celebrity_bigger_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CelebrityViewHolder) {
                CelebrityViewHolder celebrityViewHolder = (CelebrityViewHolder) holder;
                final Celebrity celebrity = getItem(position);
                // The avatar URL is used only when it is present. Otherwise the default artist
                // cover is loaded explicitly, so a recycled row does not keep the previous
                // person's picture.
                if (celebrity.avatar != null && !TextUtils.isEmpty(celebrity.avatar.normal)) {
                    ImageLoaderManager.load(celebrity.avatar.normal).placeholder(
                            R.drawable.ic_artists_subjectcover_default).error(
                            R.drawable.ic_artists_subjectcover_default).tag
                            ("BaseFragment").fit().centerCrop().into(celebrityViewHolder.image, null);
                } else {
                    ImageLoaderManager.loadResource(R.drawable.ic_artists_subjectcover_default)
                            .placeholder(R.drawable.ic_artists_subjectcover_default)
                            .error(R.drawable.ic_artists_subjectcover_default)
                            .into(celebrityViewHolder.image, null);
                }
                celebrityViewHolder.name.setText(celebrity.name);
                celebrityViewHolder.latinName.setText(celebrity.latinName);
                // Directors get a fixed label instead of a character name. The empty string in the
                // last branch clears any text a recycled row still holds.
                if (celebrity.isDirector) {
                    celebrityViewHolder.character.setText(R.string.celebrity_type_directors);
                } else if (!TextUtils.isEmpty(celebrity.character)) {
                    celebrityViewHolder.character.setText(celebrity.character);
                } else {
                    celebrityViewHolder.character.setText("");
                }
                // Visibility is set in both branches because the holder may have shown the badge
                // for an earlier item.
                if (celebrity.hasDoubanId()) {
                    celebrityViewHolder.hasDoubanId.setVisibility(View.VISIBLE);
                } else {
                    celebrityViewHolder.hasDoubanId.setVisibility(View.GONE);
                }
                // A new listener is attached on every bind. It replaces the one from the row's
                // previous item and captures this row's celebrity.
                celebrityViewHolder.celebrityViewLayout.setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUri(celebrity.uri);

                        // The tracking event is sent after the URI has been opened. A JSON failure
                        // is only logged, so it cannot undo or block the navigation.
                        try {
                            JSONObject extra = new JSONObject();
                            extra.put("source", "more");
                            Tracker.onEvent(getActivity(), "click_celebrity", extra.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The profile entry is shown and bound to the celebrity's user only when the
                // celebrity has an account; otherwise it is hidden for the same recycling reason.
                if (celebrity.hasDoubanId()) {
                    celebrityViewHolder.celebrityProfileEnter.setVisibility(View.VISIBLE);
                    celebrityViewHolder.celebrityProfileEnter.bindUser(celebrity.user);
                } else {
                    celebrityViewHolder.celebrityProfileEnter.setVisibility(View.GONE);
                }
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.type_name)
        TextView typeName;

        @BindView(R.id.type_number)
        TextView typeNumber;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    static class CelebrityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView image;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.latin_name)
        TextView latinName;

        @BindView(R.id.character)
        TextView character;

        @BindView(R.id.celebrity_view_layout)
        RelativeLayout celebrityViewLayout;

        @BindView(R.id.has_douban_id)
        TextView hasDoubanId;

        @BindView(R.id.celebrity_profile_enter)
        CelebrityProfileEnter celebrityProfileEnter;

        public CelebrityViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One credit section: a title for its header, an index used as the header id, and the
     * inclusive flat-list range [startPosition, endPosition] of its rows.
     */
    static class CelebrityGroup {
        String title;
        long index;
        int startPosition;
        int endPosition;
    }
}
