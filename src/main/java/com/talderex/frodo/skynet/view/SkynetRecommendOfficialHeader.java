/*
 * A recycler header that shows a horizontal strip of official video sources when a source list
 * with entries is supplied, then a recommendation title with a hint dialog and a link to more
 * recommendations. setSource must be called before the adapter binds, and createView must run
 * before bindView so that the ButterKnife fields exist. bindView fills everything once and then
 * skips later binds, unless the flag last passed to setSource is true; in that case every bind
 * rebuilds the header.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.fangorns.topic.TopicHintFragment;
import com.talderex.frodo.skynet.fragment.SkynetRecommendOfficialAdapter;
import com.talderex.frodo.skynet.model.SkynetVideoSourceList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;

public class SkynetRecommendOfficialHeader implements
        HeaderFooterRecyclerAdapter.IRecyclerItemView {
    @BindView(R.id.official_title)
    TextView mOfficialTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ic_narrow)
    ImageView mNarrow;
    @BindView(R.id.recommend_title)
    TextView mRecommendTitle;
    @BindView(R.id.more)
    TextView mMoreRecommend;
    @BindView(R.id.question)
    ImageView mQuestion;
    @BindView(R.id.official_divider)
    View mOfficialDivider;

    private SkynetRecommendOfficialAdapter adapter;
    private Context context;
    private SkynetVideoSourceList videoSourceList;
    /**
     * When true, each bindView rebuilds the views instead of keeping the result of the first bind.
     */
    private boolean sourceFlag;
    /**
     * Set at the end of a full bind and used by later binds to return early.
     */
    private boolean rendered = false;

    public SkynetRecommendOfficialHeader(Context context) {
        this.context = context;
    }

    public final void setSource(SkynetVideoSourceList list, boolean sourceFlag) {
        this.videoSourceList = list;
        this.sourceFlag = sourceFlag;
    }

    @Override
    public final View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .skynet_play_list_recommend_header, parent,
                false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public final void bindView(View view) {
        // With the flag set, rendered is forced to false so the early return never fires. For
        // example, setSource(list, false) followed by two binds fills the views once, while
        // setSource(list, true) rebuilds them on every bind.
        if (sourceFlag) {
            rendered = !sourceFlag;
        }
        if (rendered) {
            return;
        }

        // A null list, null data or an empty data list all take the hidden branch below.
        if (videoSourceList != null && videoSourceList.data != null &&
                videoSourceList.data.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mOfficialTitle.setVisibility(View.VISIBLE);
            mOfficialDivider.setVisibility(View.VISIBLE);
            mOfficialTitle.setText(Res.getStringById(R.string.skynet_play_list_official));
            int size = videoSourceList.data.size();
            // A new adapter and layout manager are made on each full bind, and the adapter
            // receives the source count. The data is added only after the adapter is attached.
            adapter = new SkynetRecommendOfficialAdapter(context, size);
            // A single source shows the mNarrow icon; two or more sources hide it.
            if (size == 1) {
                mNarrow.setVisibility(View.VISIBLE);
            } else {
                mNarrow.setVisibility(View.GONE);
            }
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(adapter);

            adapter.addItems(this.videoSourceList.data);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mOfficialTitle.setVisibility(View.GONE);
            mOfficialDivider.setVisibility(View.GONE);
            // The adapter can still be null here when no earlier bind had data. When it exists, it
            // stays attached to the hidden list, so it is cleared to drop sources shown earlier.
            if (adapter != null) {
                adapter.clearItems();
            }
        }

        mRecommendTitle.setText(Res.getStringById(R.string.skynet_play_list_recommend_title));
        mQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = Res.getStringById(R.string.skynet_play_list_recommend_title);
                // The context given to the constructor must be an AppCompatActivity, or this cast
                // fails when the user taps the hint icon.
                TopicHintFragment.showHint((AppCompatActivity) context, title, "",
                        Res.getStringById(R.string.skynet_play_list_recommend_intro));
            }
        });

        mMoreRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "douban://talderex.com/movie/recommend_list?from=skynet";
                // Opens the recommendation list through a URI, and openUriWithFallback covers the
                // case where the URI cannot be opened directly.
                Utils.openUriWithFallback(context, uri);
            }
        });

        // Set only after every view has been filled, so an early return never leaves the header
        // half built.
        rendered = true;
    }
}
