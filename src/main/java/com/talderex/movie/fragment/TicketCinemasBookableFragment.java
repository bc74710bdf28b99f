/*
 * Lists the cinemas near the user's last known location where a subject can be booked, with
 * promoted and favorite cinemas first. firstLoad calls refresh, which starts a BookableCinemasTask
 * with the subject id. In onExecute the task asks the provider for up to 50 schedules, marks
 * locally stored favorites when no user is logged in, and sorts the list. A successful result
 * replaces the contents of the list the adapter reads and builds mCinemas for the map screen.
 * Failure and empty results show the error view, whose button calls refresh. Tapping a row opens
 * that cinema's schedule, and tapping a non-favorite row's map icon opens the map screen.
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
import android.widget.TextView;

import com.talderex.model.Session;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.SiteSubjectSchedule;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.MapViewActivity;
import com.talderex.movie.app.TicketCinemaScheduleActivity;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.widget.ErrorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import natalya.log.NLog;

public class TicketCinemasBookableFragment extends BaseFragment {

    private static final String TAG = TicketCinemasBookableFragment.class.getName();
    private ListView mListView;
    /**
     * Created once in onCreate and handed to the adapter, which keeps this same reference; updates
     * clear and refill it rather than replace it, so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<SiteSubjectSchedule> mList;
    private BookableListAdapter mAdapter;

    private String mId;
    private String mTitle;

    private ErrorView mEmpty;
    private ProgressBar mPb;

    /**
     * Rebuilt on each non-empty success from the listed sites, in list order, and passed to the
     * map screen; it stays null until the first such success.
     */
    private Cinemas mCinemas;

    private OAuthDataProvider mProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mList = new ArrayList<SiteSubjectSchedule>();
        mAdapter = new BookableListAdapter(getActivity(), mList);
        mProvider = OAuthDataProvider.getInstance(getActivity());

        mId = getArguments().getString("mid");
        mTitle = getArguments().getString("movie_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.view_cinemas_bookable, container, false);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mPb = (ProgressBar) v.findViewById(android.R.id.progress);
        mEmpty = (ErrorView) v.findViewById(android.R.id.empty);
        // All three views start hidden; the task's onPreExecute shows the progress bar.
        mListView.setVisibility(View.GONE);
        mPb.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        // Retry starts a new task and then swaps the error view for the progress bar.
        mEmpty.setOnErrorButtonClick(new ErrorView.CallBack() {

            @Override
            public void onClick() {
                refresh();
                hideView(mEmpty, false, null);
                showView(mPb, false, null);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter, which is backed by mList, so the position maps
                // directly to a sorted schedule.
                SiteSubjectSchedule item = (SiteSubjectSchedule) mListView.getAdapter().getItem(
                        position);
                Intent intent = new Intent(getActivity(), TicketCinemaScheduleActivity.class);
                intent.putExtra("cinema_id", item.site.id);
                intent.putExtra("cinema_title", item.site.title);
                intent.putExtra("mid", mId);
                // The cinema is passed both as separate id and title extras and as the whole
                // parcelable.
                intent.putExtra("cinema", item.site);
                intent.putExtra("movie_title", getArguments().getString("movie_title"));
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        refresh();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sort order: cinemas with a promotion come first; among cinemas with the same promotion
     * state, favorites come first; anything else compares equal. Example: A has a promotion and is
     * not a favorite, B has no promotion and is a favorite, so A sorts before B. Collections.sort
     * is stable, so equal entries keep the order the server sent.
     */
    private class ListComparator implements Comparator<SiteSubjectSchedule> {

        @Override
        public int compare(SiteSubjectSchedule lhs, SiteSubjectSchedule rhs) {
            int result = 0;
            if (lhs.hasPromotion && rhs.hasPromotion) {
                if (lhs.isFavorite && (!rhs.isFavorite)) {
                    result = -1;
                } else if ((!lhs.isFavorite) && rhs.isFavorite) {
                    result = 1;
                }
            } else if (lhs.hasPromotion) {
                result = -1;
            } else if (rhs.hasPromotion) {
                result = 1;
            } else if (lhs.isFavorite && (!rhs.isFavorite)) {
                result = -1;
            } else if ((!lhs.isFavorite) && rhs.isFavorite) {
                result = 1;
            }
            return result;
        }
    }
    
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView tv_title;
        TextView tv_des;
        TextView tv_subTitle;
        TextView vPromotion;
        ImageView iv_map;
    }

    private class BookableListAdapter extends BaseAdapter {

        private Context mContext;
        private List<SiteSubjectSchedule> mList;

        public BookableListAdapter(Context context, List<SiteSubjectSchedule> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SiteSubjectSchedule site = (SiteSubjectSchedule) getItem(position);

            View v;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(R.layout.item_cinemas_bookable, parent, false);
                holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
                holder.tv_subTitle = (TextView) v.findViewById(R.id.tv_subtitle);
                holder.tv_des = (TextView) v.findViewById(R.id.tv_des);
                holder.iv_map = (ImageView) v.findViewById(R.id.iv_map);
                holder.vPromotion = (TextView) v.findViewById(R.id.tv_promotion);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind so it captures this position's site; a
            // recycled row would otherwise act on the cinema it showed before. For favorite rows
            // the click does nothing.
            holder.iv_map.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NLog.d(TAG, "click cinema=" + site.site.title);
                    if (!site.isFavorite) {
                        Intent intent = new Intent(getActivity(), MapViewActivity.class);
                        intent.putExtra("cinemas", mCinemas);
                        intent.putExtra("cinema", site.site);
                        startActivity(intent);
                    }
                }
            });

            // The icon doubles as a favorite marker: a star for favorites, a map pin otherwise.
            if (site.isFavorite) {
                holder.iv_map.setImageResource(R.drawable.ic_star_fav);
            } else {
                holder.iv_map.setImageResource(R.drawable.ic_map);
            }

            holder.tv_title.setText(site.site.title);

            holder.tv_subTitle.setVisibility(View.VISIBLE);
            // The subtitle is always shown with text derived from the whole schedule entry; the
            // description view is always hidden.
            holder.tv_subTitle.setText(StringUtils.getDescText(
                    v.getContext(), site));

            holder.tv_des.setVisibility(View.GONE);
            return v;
        }

    }

    private void refresh() {
        // Each call makes a new task, with the subject id as its only parameter.
        BookableCinemasTask task = new BookableCinemasTask(getActivity(), mProvider);
        task.execute(mId);
        addTask(task);
    }

    private class BookableCinemasTask extends
            BaseAsyncTask<String, Void, SiteSubjectSchedules> {

        private OAuthDataProvider mProvider;

        public BookableCinemasTask(Activity activity, OAuthDataProvider provider) {
            super(activity);
            this.mProvider = provider;
        }

        @Override
        protected SiteSubjectSchedules onExecute(String... params) throws Exception {
            // Location comes from the provider's last stored fix; city, latitude and longitude go
            // into the query along with start 0 and count 50.
            MyLocation location = mProvider.getLastLocation();
            SiteSubjectSchedules schedules = mProvider.getSiteSubjectBookableSchedules(
                    params[0], location.city, location.lat, location.lng, null, 0, 50);
            // A response with no schedule list is returned as is, without favorite marking or
            // sorting; the success handler treats it as empty.
            if (schedules.schedules == null) {
                return schedules;
            }
            Session session = mProvider.getLoginedUser();
            if (session == null) { // 非登录状态，进行本地收藏夹操作
                Set<String> favs = mProvider.getFavPrefrence();
                // A site is marked as a favorite when its id is in the stored set; when a user is
                // logged in, the favorite flags are left as the provider returned them.
                if (favs != null && favs.size() > 0) {
                    for (int i = 0; i < schedules.schedules.size(); i++) {
                        if (favs.contains(schedules.schedules.get(i).site.id)) {
                            schedules.schedules.get(i).isFavorite = true;
                        }
                    }
                }
            }
            // Sorting happens here in onExecute, so the success handler can copy the list in
            // order.
            Collections.sort(schedules.schedules, new ListComparator());
            return schedules;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list stays hidden until a non-empty success shows it again.
            mPb.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);

            // The error view keeps the retry callback set in onCreateView, so its button reruns
            // refresh.
            mPb.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setErrorText(getString(R.string.error_load));
        }

        @Override
        protected void onPostExecuteSuccess(SiteSubjectSchedules result) {
            super.onPostExecuteSuccess(result);

            mPb.setVisibility(View.GONE);
            // Only a non-empty result replaces the list contents; an empty one shows the "no
            // cinema screening" text and leaves the list hidden, since onPreExecute already hid
            // it.
            if (result.schedules != null && result.schedules.size() > 0) {
                mEmpty.setVisibility(View.GONE);
                mList.clear();
                mList.addAll(result.schedules);
                mCinemas = new Cinemas();
                mCinemas.cinemas = new ArrayList<Cinema>();
                for (SiteSubjectSchedule site : result.schedules) {
                    mCinemas.cinemas.add(site.site);
                }
                mAdapter.notifyDataSetChanged();
                showView(mListView, true, null);
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setErrorText(getString(R.string.no_cinema_screening));
            }

        }
    }

}
