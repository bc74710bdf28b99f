/*
 * Shows up to six of a subject's directors and actors as photo cards in a horizontal list,
 * followed by a cell that opens the full list and shows the total. setupViews stores the subject
 * and sends at most one request through the hosting BaseActivity. The success handler marks
 * directors, trims the lists, fills ItemAdapter and sets hasCelebrities and totalCelebrities,
 * which the adapter reads to count and type its cells. If both lists are empty or the request
 * fails, the whole section is hidden.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.SubjectCelebritiesActivity;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

public class CelebritiesPictureContainer extends RelativeLayout {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.celebrity_picture_layout)
    LinearLayout mCelebrityPictureLayout;
    private Subject subject;

    /**
     * Adds the trailing more cell when true. It is set only after a response with at least one
     * director or actor.
     */
    boolean hasCelebrities = false;
    /**
     * Set as soon as a subject is present, before the uri and context checks, so each container
     * sends at most one request.
     */
    boolean requested = false;
    ItemAdapter adapter;
    int totalCelebrities = 0;

    public CelebritiesPictureContainer(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_celebrity_picture, this, true);
        ButterKnife.bind(this ,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Only the first call with a non-null subject can start a load. Later calls just replace the
     * stored subject, which the more cell uses for its link.
     */
    public void setupViews(Subject subject) {
        this.subject = subject;
        loadCelebrities();
    }

    private void loadCelebrities() {
        if (subject != null && !requested) {
            requested = true;
            if (subject!= null && !TextUtils.isEmpty(subject.uri) && getContext() instanceof BaseActivity) {
                // Only the path part of subject.uri is sent.
                String uri = Uri.parse(subject.uri).getPath();
                HttpRequest request = SubjectApi.getCelebrities(uri,
                    new Listener<CelebrityList>() {
                        @Override
                        public void onSuccess(CelebrityList list) {
                            // The section counts as having content when either list is non-empty.
                            if (list != null && ((list.directors != null && list.directors.size() > 0)
                                    || (list.actors != null && list.actors.size() > 0))) {
                                mCelebrityPictureLayout.setVisibility(VISIBLE);
                                adapter.clear();
                                if (list.directors != null) {
                                    for (Celebrity director : list.directors) {
                                        // Directors are flagged before trimming, so binding can
                                        // label them without a separate view type.
                                        director.isDirector = true;
                                    }
                                    // at most two directors, and six celebrities in all
                                    if (list.directors.size() > 2) {
                                        adapter.addAll(list.directors.subList(0, 2));
                                    } else {
                                        adapter.addAll(list.directors);
                                    }
                                }
                                if (list.actors != null) {
                                    // With 2 directors kept and 10 actors, 2 + 10 exceeds 6, so
                                    // actors 0 to 3 are added, giving six cards. With 1 director
                                    // and 3 actors, all four are added.
                                    if (adapter.getCount() + list.actors.size() > 6) {
                                        adapter.addAll(list.actors.subList(0, 6 - adapter.getCount()));
                                    } else {
                                        adapter.addAll(list.actors);
                                    }
                                }
                                // The total comes from the response, so the more cell can show a
                                // count larger than the six cards.
                                totalCelebrities = list.total;
                                hasCelebrities = true;
                            } else {
                                mCelebrityPictureLayout.setVisibility(GONE);
                                hasCelebrities = false;
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            mCelebrityPictureLayout.setVisibility(GONE);
                            return false;
                        }
                    });
                request.tag = this;
                ((BaseActivity) getContext()).addRequest(request);
            }
        }
    }

    class ItemAdapter extends RecyclerArrayAdapter<Celebrity, RecyclerView.ViewHolder> {

        Context context;
        public ItemAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is a photo card, and any other type, which getItemViewType only ever gives as
            // 2, is the more cell.
            if (viewType == 1) {
                return new ViewHolder(new HorizontalPhotoView(mContext));
            } else {
                return new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout
                        .item_list_subject_celebrity_more, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return hasCelebrities ? getCount() + 1 : getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // With six cards and hasCelebrities set, getItemCount is 7 and only position 6 is type
            // 2.
            return hasCelebrities && position == getItemCount() - 1 ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ViewHolder) {
                HorizontalPhotoView horizontalPhotoView = ((ViewHolder) viewHolder).photoView;
                Celebrity celebrity = getItem(position);
                if (celebrity == null) return;
                horizontalPhotoView.celebrity = celebrity;
                final HorizontalPhotoView v = horizontalPhotoView;
                if (v.celebrity != null) {
                    // A non-empty avatar url is loaded with the default cover as placeholder and
                    // error image. With no avatar but a name, the default cover is set as the
                    // background instead.
                    if (v.celebrity.avatar != null && !TextUtils.isEmpty(v.celebrity.avatar.normal)) {
                        ImageLoaderManager.getInstance().load(v.celebrity.avatar.normal).placeholder(R.drawable
                                .ic_artists_subjectcover_default)
                                .error(R.drawable.ic_artists_subjectcover_default).into(v
                                        .mImage, null);
                    } else if (!TextUtils.isEmpty(v.celebrity.name)) {
                        v.mImage.setBackgroundResource(R.drawable.ic_artists_subjectcover_default);
                    }
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(v.celebrity.uri)));
                        }
                    });
                    // The second line shows the director label or the character through the
                    // portray string. Otherwise it is cleared, so a recycled card doesn't keep old
                    // text.
                    if (v.celebrity.isDirector) {
                        v.mOtherInfo.setText(v.getResources().getString(R.string.celebrity_type_directors));
                    } else if (!TextUtils.isEmpty(v.celebrity.character)) {
                        v.mOtherInfo.setText(Res.getString(R.string.celebrity_portray, v.celebrity.character));
                    } else {
                        v.mOtherInfo.setText("");
                    }
                    v.mName.setText(v.celebrity.name);
                    // The badge shows only when the celebrity has a linked user.
                    if (v.celebrity.user != null) {
                        v.mHasDoubanAccount.setVisibility(VISIBLE);
                    } else {
                        v.mHasDoubanAccount.setVisibility(GONE);
                    }
                }
            } else if (viewHolder instanceof MoreViewHolder) {
                ((MoreViewHolder) viewHolder).mCelebrityMoreCount
                        .setText(Res.getString(R.string.celebrity_more_hint_count, totalCelebrities));
                ((MoreViewHolder) viewHolder).mMoreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full list for the subject's uri and records a tracking event
                        // for the click.
                        SubjectCelebritiesActivity.start(context, subject.uri);
                        Tracker.track(mContext, "click_more_celebrity");
                    }
                });
            }
        }
    }

    /**
     * Wraps a HorizontalPhotoView so binding can reach its child views without a lookup.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public HorizontalPhotoView photoView;
        public ViewHolder(HorizontalPhotoView itemView) {
            super(itemView);
            photoView = itemView;
        }
    }

    public static final class MoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.celebrity_more_count)
        public TextView mCelebrityMoreCount;
        @BindView(R.id.more_layout)
        public FrameLayout mMoreLayout;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
