/*
 * Shows the top-250 movie ranking as a growing list and opens a movie's detail screen when a row
 * is tapped. onCreate builds an empty Subjects holder whose list the Top250Adapter reads directly,
 * so each Top250Task success appends to that list and only needs to notify the adapter. The first
 * request asks for 10 movies from offset 0, and each tap on the footer asks for 20 more from the
 * current size. Because the holder is created in onCreate, recreating the view keeps the loaded
 * movies and skips the first request.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talderex.model.movie.Subject;
import com.talderex.model.movie.Subjects;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.talderex.movie.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Top250Fragment extends BaseFragment {

    private static final String TAG = Top250Fragment.class.getName();

    private View mRefreshView;
    private TextView mEmtpy;
    private ListView mListView;
    private ProgressBar mPb;

    /**
     * Created once per fragment. Its subjects list is the adapter's backing list, so it must be
     * changed in place and never replaced.
     */
    private Subjects mList;
    private Top250Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new Subjects();
        mList.subjects = new ArrayList<Subject>();
        mList.start = 0;
        mList.count = 0;
        mAdapter = new Top250Adapter(getSherlockActivity(), mList.subjects);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.view_top250_list, container, false);
        mListView = (ListView) root.findViewById(android.R.id.list);
        mEmtpy = (TextView) root.findViewById(android.R.id.empty);

        // Inflated with no parent because addFooterView attaches it; its progress bar is the
        // loading indicator for every request.
        mRefreshView = inflater.inflate(R.layout.view_refresh, null);

        mPb = (ProgressBar) mRefreshView.findViewById(android.R.id.progress);
        mListView.addFooterView(mRefreshView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setVisibility(View.VISIBLE);
        mEmtpy.setVisibility(View.GONE);
        mRefreshView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The next page starts at the current size: after the first 10 movies, it asks for
                // 20 starting at 10.
                request(mList.subjects.size(), 20);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // The footer row has no data item, so a null here is ignored. A subject also needs
                // an id, which is passed as the mid extra.
                Subject s = (Subject) adapterView.getAdapter().getItem(position);
                if (s != null && s.id != null) {
                    Intent intent = new Intent();
                    intent.setClass(getSherlockActivity(), SubjectActivity.class);
                    intent.putExtra("mid", s.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only an empty list starts the first request; a view rebuilt over loaded data just hides
        // the spinner.
        if (mList.subjects.isEmpty()) {
            request(0, 10);
        } else {
            mPb.setVisibility(View.GONE);
        }
    }

    private void request(int start, int count) {
        Top250Task task = new Top250Task(getActivity(), start, count, getProvider());
        addTask(task);
        task.smartExecute();
    }

    private class Top250Task extends BaseAsyncTask<Void, Void, Subjects> {

        private int start;
        private int count;
        private OAuthDataProvider provider;

        private Top250Task(Activity r, int start, int count, OAuthDataProvider provider) {
            super(r);
            this.start = start;
            this.count = count;
            this.provider = provider;
        }

        @Override
        protected Subjects onExecute(Void... params) throws Exception {
            return this.provider.getTop250(start, count);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Clicks on the footer stay off until onPostExecuted, so a second tap cannot start
            // another request for the same offset.
            mPb.setVisibility(View.VISIBLE);
            mRefreshView.setClickable(false);
        }

        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), 0);
            // Any failure, including one on a later page, hides the whole list and shows the
            // empty-result text.
            mListView.setVisibility(View.GONE);
            mEmtpy.setVisibility(View.VISIBLE);
            mEmtpy.setText(R.string.result_empty);
        }

        protected void onPostExecuteSuccess(Subjects s) {
            super.onPostExecuteSuccess(s);
            // An empty page is taken as the end of the ranking, and the footer is removed for
            // good, so no further pages can be requested.
            if (s.subjects.size() > 0) {
                mList.subjects.addAll(s.subjects);
                // count adds up the count field of every page, while title is replaced by the
                // latest page's title.
                mList.count += s.count;
                mList.title = s.title;
                mAdapter.notifyDataSetChanged();
            } else {
                mListView.removeFooterView(mRefreshView);
            }
        }

        protected void onPostExecuted(Subjects subjects) {
            super.onPostExecuted(subjects);
            // Resets the footer after the request by hiding the spinner and turning clicks back
            // on.
            mPb.setVisibility(View.GONE);
            mRefreshView.setClickable(true);
        }
    }

    public class Top250Adapter extends BaseAdapter {

        private Context context;

        private final List<Subject> list;

        public Top250Adapter(Context context, List<Subject> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Fills one row from the subject at that position. The original title falls back to the
         * title, and the rank shown is the position plus one, so the first row reads as rank 1.
         */
        private void refreshView(ViewHolder holder, int position) {
            Subject m = (Subject) getItem(position);
            // 设置电影名称信息
            holder.tv_movieTitle.setText(m.title);
            holder.tv_movieEnTitle.setText(m.originalTitle != null ? m.originalTitle : m.title);
            holder.tv_ranking.setText(StringUtils.getFixedNumber(position + 1, 2));
            // 设置电影评分信息
            if (m.rating != null) {
                // The average is halved for the star bar, so 9.2 gives 4.6 stars. Without a
                // rating, the stars and value are cleared.
                holder.rb_movieRating.setRating(m.rating.average / 2f);
                RatingValueSettingUtils.setRating(holder.tv_movieRating, String.valueOf(m.rating.average));
            } else {
                holder.rb_movieRating.setRating(0f);
                holder.tv_movieRating.setText("");
            }

            // 设置电影海报
            ImageLoader.getInstance().displayImage(m.images.large, holder.iv_movieImage);

            // The row uses the item_search_result layout, so each bind forces the rating block on
            // and the raters count off.
            holder.v_movieRating.setVisibility(View.VISIBLE);
            holder.tv_movieNumRaters.setVisibility(View.GONE);
        }

        /**
         * Runs once per inflated row. Besides collecting the views, it hides the release-date
         * block and shows the ranking block, which recycled rows then keep.
         */
        private ViewHolder extractHolder(View convertView) {
            ViewHolder holder;
            holder = new ViewHolder();
            holder.iv_movieImage = (ImageView) convertView.findViewById(R.id.iv_movieImage);
            holder.tv_movieTitle = (TextView) convertView.findViewById(R.id.tv_movieTitle);
            holder.tv_movieEnTitle = (TextView) convertView.findViewById(R.id.tv_movieEnTitle);
            holder.v_movieRating = convertView.findViewById(R.id.v_movieRating);
            holder.rb_movieRating = (RatingBar) convertView.findViewById(R.id.rb_movieRating);
            holder.tv_movieRating = (TextView) convertView.findViewById(R.id.tv_movieRating);
            holder.tv_movieNumRaters = (TextView) convertView.findViewById(R.id.tv_movieNumRaters);
            holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            convertView.findViewById(R.id.v_moviePubdate).setVisibility(View.GONE);
            convertView.findViewById(R.id.v_ranking).setVisibility(View.VISIBLE);
            return holder;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
                holder = this.extractHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            refreshView(holder, position);
            return convertView;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Views of one row, kept in the row's tag by getView.
     */
    private static class ViewHolder {

        ImageView iv_movieImage;
        TextView tv_movieTitle;
        TextView tv_movieEnTitle;
        TextView tv_ranking;
        View v_movieRating;
        RatingBar rb_movieRating;
        TextView tv_movieRating;
        TextView tv_movieNumRaters;
    }
}
