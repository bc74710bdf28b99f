/*
 * Lists the cinemas where one movie can be booked, fetched for the user's last known location and
 * today's date. onActivityCreated starts BookableCinemasTask, which runs in the background. When
 * no user is logged in it marks locally saved favorite cinemas, then sorts the list with
 * ListComparator. onPostExecute copies the result into the list shared with BookableListAdapter
 * and gathers every cinema into mCinemas for the map screen. Tapping a row opens
 * CinemaScheduleActivity for that cinema and movie, and tapping the map icon of a non-favorite row
 * opens a map.
 */
package com.talderex.movie.fragment;

import com.talderex.movie.util.ErrorUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.Session;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.SiteSubjectSchedule;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.movie.CinemaScheduleActivity;
import com.talderex.movie.MapViewActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import natalya.log.NLog;

public class CinemasBookableFragment extends BaseFragment {

    private static final String TAG = CinemasBookableFragment.class.getName();

    /**
     * Shared by reference with BookableListAdapter; onPostExecute clears and refills it, so the
     * adapter never needs a new list.
     */
    private ArrayList<SiteSubjectSchedule> mList;
    private BookableListAdapter mAdapter;
    private OAuthDataProvider mProvider;
    private Handler mHandler = new Handler();
    private ListView mListView;
    private ProgressBar mPb;
    private TextView mEmpty;
    private String mId;
    private String mTitle;
    /**
     * Every cinema of the last non-empty result in sorted order, sent as one extra to
     * MapViewActivity; it stays null until a load returns at least one entry.
     */
    private Cinemas mCinemas;
    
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.view_cinemas_bookable_first, container, false);
        mListView = (ListView)view.findViewById(android.R.id.list);
        mPb = (ProgressBar)view.findViewById(android.R.id.progress);
        mEmpty = (TextView)view.findViewById(android.R.id.empty);
        
        // All three views start hidden; onPreExecute shows the progress bar before any data
        // arrives.
        mListView.setVisibility(View.GONE);
        mPb.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, so the position maps to the same sorted list
                // the row was drawn from. The cinema goes out both as a parcelable and as separate
                // id and title strings, along with the movie id and this fragment's "movie_title"
                // argument.
                SiteSubjectSchedule site = (SiteSubjectSchedule) mListView.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), CinemaScheduleActivity.class);
                intent.putExtra("cinema_id", site.site.id);
                intent.putExtra("cinema_title", site.site.title);
                intent.putExtra("mid", mId);
                intent.putExtra("cinema", site.site);
                intent.putExtra("movie_title", getArguments().getString("movie_title"));
                startActivity(intent);
            }
        });

        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }
    
    /**
     * Resets mNeedLoad and reloads when run; onDestroy removes any pending posts of it from
     * mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        
        @Override
        public void run() {
            mNeedLoad = false;
            refresh();
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        try {
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    
    @Override
    public void load() {
        super.load();
    }
    
    private void refresh() {
        // Each refresh builds a new task, since an AsyncTask can be executed only once, and passes
        // the movie id as its single parameter.
        BookableCinemasTask task = new BookableCinemasTask(getActivity(), mProvider);
        task.execute(mId);
        addTask(task);
    }

    private class BookableCinemasTask extends AsyncTask<String, Void, SiteSubjectSchedules> {
        
        private Context mContext;
        private OAuthDataProvider mProvider;

        public BookableCinemasTask(Context context, OAuthDataProvider provider) {
            super();
            
            mContext = context;
            mProvider = provider;
        }

        @Override
        protected SiteSubjectSchedules doInBackground(String... params) {
            
            // Without a parameter the task skips the request and returns null, which leads to the
            // empty view.
            if (params.length > 0) {
                try {
                    // A missing location or a failed request throws inside this try, is passed to
                    // ErrorUtils, and ends in a null result.
                    MyLocation l = mProvider.getLastLocation();
                    String d = StringUtils.getDate(new Date());
                    // Queries by movie id, city, coordinates and today's date as formatted by
                    // StringUtils.getDate, with the fixed arguments 0 and 50.
                    SiteSubjectSchedules schedules = mProvider.getSiteSubjectBookableSchedules(params[0], l.city, l.lat, l.lng, d, 0, 50);
                    // A response without a list is returned unchanged, and onPostExecute treats it
                    // like an empty result.
                    if (schedules.schedules == null) {
                        return schedules;
                    }
                    
                    // set local favorite stat, if not login
                    Session s = mProvider.getLoginedUser(); 
                    // Favorite flags from the local preference set apply only when nobody is
                    // logged in. Entries are matched by cinema id.
                    if (s == null) {
                        Set<String> favs = mProvider.getFavPrefrence();
                        if (favs != null && favs.size() > 0) {
                            for (int i = 0; i < schedules.schedules.size(); i++) {
                                if (favs.contains(schedules.schedules.get(i).site.id)) {
                                    schedules.schedules.get(i).isFavorite = true;
                                }
                            }
                        }
                    }
                    
                    // sort siteList
                    Collections.sort(schedules.schedules, new ListComparator());
                    return schedules;
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorUtils.handleException(e, getActivity(), Toast.LENGTH_LONG);
                }
            }
            return null;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mPb.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(SiteSubjectSchedules result) {
            super.onPostExecute(result);

            mPb.setVisibility(View.GONE);
            // The progress bar is hidden on every outcome. On an empty result the empty text is
            // shown with whatever text the layout gives it, while the list and mCinemas keep the
            // previous data behind the hidden list view.
            if (null != result && null != result.schedules && result.schedules.size() > 0) {
                mEmpty.setVisibility(View.GONE);
                mList.clear();
                mList.addAll(result.schedules);
                
                // Rebuilt from scratch on each non-empty result, in the same sorted order as the
                // rows.
                mCinemas = new Cinemas();
                mCinemas.cinemas = new ArrayList<Cinema>();
                for (SiteSubjectSchedule s : result.schedules) {
                    mCinemas.cinemas.add(s.site);
                }
                
                mListView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                mListView.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts favorites before non-favorites, and within each group cinemas with a promotion before
     * those without; every other pair compares equal, and Collections.sort is stable, so those
     * keep the server's order. Example: A (not favorite, promotion), B (favorite, no promotion)
     * and C (favorite, promotion) sort to C, B, A.
     */
    private class ListComparator implements Comparator<SiteSubjectSchedule> {

        @Override
        public int compare(SiteSubjectSchedule o1, SiteSubjectSchedule o2) {
            if (o1.isFavorite && (o2.isFavorite)) {
                if (o1.hasPromotion && (!o2.hasPromotion)) {
                    return -1;
                } else if (!o1.hasPromotion && (o2.hasPromotion)) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (o1.isFavorite && (!o2.isFavorite)) {
                return -1;
            } else if (!o1.isFavorite && (o2.isFavorite)) {
                return 1;
            } else {
                // if no favorites, then order by promotion
                if (!o1.isFavorite && (!o2.isFavorite)) {
                    if (o1.hasPromotion && (!o2.hasPromotion)) {
                        return -1;
                    } else if (!o1.hasPromotion && (o2.hasPromotion)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }
    }
    
    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView tv_title;
        TextView tv_subTitle;
        TextView tv_des;
        ImageView iv_map;
        TextView  vPromotion;
    }
    
    private class BookableListAdapter extends BaseAdapter {

        private List<SiteSubjectSchedule> mList;
        private Context mContext;
        
        public BookableListAdapter(Context context, List<SiteSubjectSchedule> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Final so that the click listener below captures this row's cinema.
            final SiteSubjectSchedule site = (SiteSubjectSchedule) getItem(position);
            final ViewHolder holder;
            // A null convertView means there is no recycled row, so a new one is inflated and its
            // holder stored as the tag; otherwise the holder is read back from the tag.
            if (null == view) {
                holder = new ViewHolder();

                view = LayoutInflater.from(mContext).inflate(R.layout.item_cinemas_bookable, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_subTitle = (TextView) view.findViewById(R.id.tv_subtitle);
                holder.tv_des = (TextView) view.findViewById(R.id.tv_des);
                holder.iv_map = (ImageView) view.findViewById(R.id.iv_map);
                holder.vPromotion = (TextView) view.findViewById(R.id.tv_promotion);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            
            // Set again on every bind, because a recycled row may still carry a listener bound to
            // a different cinema.
            holder.iv_map.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NLog.d(TAG, "click cinema=" + site.site.title);
                    
                    // Taps on the icon of a favorite row do nothing; for those rows the icon is a
                    // star rather than the map image.
                    if (!site.isFavorite) {
                        Intent mapViewIntent = new Intent(getActivity(), MapViewActivity.class);
                        mapViewIntent.putExtra("cinemas", mCinemas);
                        mapViewIntent.putExtra("cinema", site.site);
                        
                        Intent mapDefaultIntent = new Intent();
                        mapDefaultIntent.setAction(android.content.Intent.ACTION_VIEW);
                        // The generic view intent carries the cinema's coordinates through
                        // Utils.getMapIntentString. The chooser offers the apps that handle it,
                        // plus MapViewActivity as an extra initial entry.
                        mapDefaultIntent.setData(Uri.parse(Utils.getMapIntentString(site.site.location.coordinate.latitude, site.site.location.coordinate.longitude)));
                        Intent chooser = Intent.createChooser(mapDefaultIntent, "请选择查看地图的应用");
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{mapViewIntent});
                        
                        // When no installed app matches the generic intent, MapViewActivity starts
                        // directly instead of the chooser.
                        if (getActivity().getPackageManager().queryIntentActivities(mapDefaultIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            startActivity(chooser);
                        } else {
                            startActivity(mapViewIntent);
                        }     
                    }
                }
            });
            
            // The icon is chosen again on every bind, so a recycled row does not keep the previous
            // cinema's star or map image.
            if (site.isFavorite) {
                holder.iv_map.setImageResource(R.drawable.ic_star_fav);
            } else {
                holder.iv_map.setImageResource(R.drawable.ic_map);
            }
            
            holder.tv_title.setText(site.site.title);
            holder.tv_subTitle.setVisibility(View.VISIBLE);
            holder.tv_subTitle.setText(StringUtils.getDescText(view.getContext(), site));
            // The subtitle is always shown, with text from StringUtils.getDescText, and the
            // description view is always hidden.
            holder.tv_des.setVisibility(View.GONE);
            
            return view;
        }
    }
}
