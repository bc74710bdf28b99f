/*
 * Shows cinemas grouped into sticky-header sections, where the list field holds sections in order
 * and positions count through all their items as one flat sequence. getItem, getHeaderItem,
 * getSectionForPosition and getPositionForSection all walk the sections, adding each section's
 * size to a running offset. getView reuses a ViewHolder, refreshView sets visibilities by item
 * type, and setupView attaches click handlers that open detail, map or local-cinema screens or
 * toggle a favorite. A favorite toggle updates the shared id set first, saves it and a preference
 * flag, and runs CinemaAsyncTask to like or unlike the cinema, restoring the checkbox and set if
 * that task fails.
 */
package com.talderex.movie.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.app.CinemaDetailActivity;
import com.talderex.movie.app.CinemaLocalActivity;
import com.talderex.movie.MapViewActivity;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.Utils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Set;

public class CinemaItemNewAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {

    private final static String TAG = CinemaItemNewAdapter.class.getName();

    /**
     * Each pair is a section header title and that section's rows; the adapter keeps the caller's
     * list rather than a copy, so the owner's changes show up on the next getCount.
     */
    private final ArrayList<Pair<String, ArrayList<CinemaItem>>> list;

    private Activity activity;

    /**
     * Passed whole to the map screen when a nearby cinema's left area is tapped.
     */
    private Cinemas cinemas;

    /**
     * Ids of favorite cinemas, given through setSet; refreshView reads it and checkbox clicks and
     * task callbacks change it in place, so it must be set before any cinema row is bound.
     */
    private Set<String> set;

    private MovieApplication application;

    private OAuthDataProvider provider;

    public void setSet(Set<String> set) {
        this.set = set;
    }

    public void setCinemas(Cinemas cinemas) {
        this.cinemas = cinemas;
    }

    public CinemaItemNewAdapter(Activity activity, ArrayList<Pair<String, ArrayList<CinemaItem>>> list) {
        this.list = list;
        this.activity = activity;
        // The cast requires the activity's application object to be a MovieApplication.
        application = (MovieApplication) this.activity.getApplication();
        provider = OAuthDataProvider.getInstance(activity);
    }

    @Override
    public int getCount() {
        // The row count is the sum of all section sizes; sticky headers are not counted as rows.
        int res = 0;
        for (int i = 0; i < list.size(); i++) {
            res += list.get(i).second.size();
        }
        return res;
    }

    @Override
    public Object getItem(int position) {
        // Maps a flat position to a section item: with sections of sizes 2 and 3, position 3 fails
        // the first range 0..1, the offset becomes 2, and item 1 of the second section is
        // returned. Positions past the end return null.
        int cnt = 0;
        for (int i = 0; i < list.size(); i++) {
            if (position >= cnt && position < list.get(i).second.size() + cnt) {
                return list.get(i).second.get(position - cnt);
            }
            cnt += list.get(i).second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_list_cinema_content, viewGroup, false);
            holder.v_content = (RelativeLayout) convertView.findViewById(R.id.v_content);
            holder.v_left = (RelativeLayout) convertView.findViewById(R.id.v_left_content);
            holder.v_right = (RelativeLayout) convertView.findViewById(R.id.v_right_content);
            holder.cb_fav = (CheckBox) convertView.findViewById(R.id.cb_fav_cinema);
            holder.iv_map = (ImageView) convertView.findViewById(R.id.iv_map);
            holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_dis = (TextView) convertView.findViewById(R.id.tv_dis);
            holder.v_pb = (RelativeLayout) convertView.findViewById(R.id.v_pb);
            holder.pb_progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            holder.tv_ticket = (TextView) convertView.findViewById(R.id.tv_ticket);
            holder.tuan = (TextView) convertView.findViewById(R.id.tuan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CinemaItem item = (CinemaItem) getItem(position);
        // Both steps run on every bind because a recycled row still carries the previous item's
        // visibilities and listeners.
        refreshView(holder, item);
        setupView(holder, item);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        RelativeLayout v_content;

        RelativeLayout v_left;

        RelativeLayout v_right;

        CheckBox cb_fav;

        ImageView iv_map;

        ImageView iv_star;

        TextView tv_title;

        TextView tv_dis;

        RelativeLayout v_pb;

        ProgressBar pb_progressBar;

        TextView tv_ticket;

        TextView tuan;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into range; with an empty list it becomes -1, the loop does not run and 0
        // is returned. For section sizes 2 and 3, section 1 returns 2, the first flat position of
        // that section.
        if (section < 0) {
            section = 0;
        }

        if (section >= list.size()) {
            section = list.size() - 1;
        }
        int c = 0;
        for (int i = 0; i < list.size(); i++) {
            if(section == i) {
                return c;
            }
            c += list.get(i).second.size();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int c = 0;
        for (int i = 0; i < list.size(); i++) {
            if (position >= c && position < c + list.get(i).second.size()) {
                return i;
            }
            c += list.get(i).second.size();
        }
        // -1 means the position lies past the last section.
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Section titles in order, so index i here matches the section numbers used by the two
        // methods above.
        String[] res = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            res[i] = list.get(i).first;
        }
        return res;
    }

    private void setupView(ViewHolder holder, final CinemaItem item) {
        // The listeners capture this bind's item and replace any listeners set for the row's
        // earlier item.
        holder.v_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the string row whose text equals the cinema_add_fav resource opens the
                // local cinema list; other string rows do nothing on this tap.
                if (item.getType().equals(CinemaItem.CinemaItemType.ItemString)
                        && item.getText().equals(activity.getString(R.string.cinema_add_fav))) {
                    Intent intent = new Intent(activity, CinemaLocalActivity.class);
                    activity.startActivity(intent);
                }
                if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinema)
                        || item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaMine)
                        || item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaNear)) {
                    Intent intent = new Intent(activity, CinemaDetailActivity.class);
                    intent.putExtra("cinema", item.getCinema());
                    // Starts the detail screen for a result with request code 101, passing the
                    // cinema under the "cinema" extra.
                    activity.startActivityForResult(intent, 101);
                }

            }
        });

        holder.cb_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby cinemas show no checkbox, so only plain and own cinema rows can toggle a
                // favorite here.
                if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinema)
                        || item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaMine)) {
                    checkboxClick((CheckBox) v, item);
                }
            }
        });

        holder.v_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaNear)) {
                    Intent intent = new Intent(activity, MapViewActivity.class);
                    intent.putExtra("cinemas", cinemas);
                    intent.putExtra("cinema", item.getCinema());
                    activity.startActivity(intent);
                } else if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinema)
                        || item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaMine)) {
                    // A tap on the left area flips the checkbox by hand and then takes the same
                    // path as a direct checkbox tap, which reads the already flipped state.
                    if (holder.cb_fav.isChecked()) {
                        holder.cb_fav.setChecked(false);
                    } else  {
                        holder.cb_fav.setChecked(true);
                    }
                    checkboxClick(holder.cb_fav, item);
                }
            }
        });

    }

    private void checkboxClick(CheckBox cb, CinemaItem item) {
        // The provider's update flag, the id set and its saved copy all change before the request
        // finishes; the task's failure callback reverts the set and the checkbox.
        provider.setFavUpdate(true);
        // The checkbox already shows the new state, so checked means like and unchecked means
        // unlike.
        if (cb.isChecked()) {
            set.add(item.getCinema().id);
            new CinemaAsyncTask(activity, true, cb).smartExecute(item.getCinema());
        } else {
            set.remove(item.getCinema().id);
            new CinemaAsyncTask(activity, false, cb).smartExecute(item.getCinema());
        }
        provider.setFavPreference(set);
        // 影院处更新的时候 影院也更新
        SharedPreferences sp = activity.getSharedPreferences("cinema", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("fav_update", true);// 改为更新
        // commit writes the flag synchronously on this thread, unlike apply.
        editor.commit();

    }

    private void refreshView(ViewHolder holder, CinemaItem item) {
        // Hide the content and progress areas first, since a recycled row may still show either
        // from its last item; each type then shows what it needs.
        holder.v_content.setVisibility(View.GONE);
        holder.v_pb.setVisibility(View.GONE);
        // A string row shows its text in the add_fav color with map and star icons, but no left
        // area, checkbox, distance, ticket or tuan label.
        if (item.getType().equals(CinemaItem.CinemaItemType.ItemString)) {
            holder.v_content.setVisibility(View.VISIBLE);
            holder.v_left.setVisibility(View.GONE);
            holder.cb_fav.setVisibility(View.GONE);
            holder.tv_dis.setVisibility(View.GONE);
            holder.iv_map.setVisibility(View.VISIBLE);
            holder.iv_star.setVisibility(View.VISIBLE);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(activity.getResources().getColor(R.color.add_fav));
            holder.tv_title.setText(item.getText());
            holder.tv_ticket.setVisibility(View.GONE);
            holder.tuan.setVisibility(View.GONE);
        } else if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaMine)) {
            holder.v_content.setVisibility(View.VISIBLE);
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
            holder.tv_dis.setVisibility(View.GONE);
            holder.cb_fav.setVisibility(View.VISIBLE);
            holder.iv_map.setVisibility(View.GONE);
            holder.iv_star.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(Color.BLACK);
            holder.tv_title.setText(Utils.getCinemaTitle(item.getCinema()));
            // Checkbox state comes from the favorite set by cinema id, not from the view, so a
            // recycled checkbox is reset for this cinema.
            if(set.contains(item.getCinema().id)) {
                holder.cb_fav.setChecked(true);
            } else {
                holder.cb_fav.setChecked(false);
            }
            // The ticket label appears only for bookable cinemas, and tuan only when hasTuan is
            // true.
            if(item.getCinema().bookable) {
                holder.tv_ticket.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ticket.setVisibility(View.GONE);
            }
            if (item.getCinema().hasTuan) {
                holder.tuan.setVisibility(View.VISIBLE);
            } else {
                holder.tuan.setVisibility(View.GONE);
            }

        } else if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinemaNear)) {
            holder.v_content.setVisibility(View.VISIBLE);
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
            // Nearby rows show the map icon and no checkbox, so tapping their left area opens the
            // map instead of toggling a favorite.
            holder.cb_fav.setVisibility(View.GONE);
            holder.iv_map.setVisibility(View.VISIBLE);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_dis.setVisibility(View.VISIBLE);
            holder.iv_star.setVisibility(View.GONE);
            holder.tv_title.setText(Utils.getCinemaTitle(item.getCinema()));
            holder.tv_title.setTextColor(Color.BLACK);

            if (item.getCinema().bookable) {
                holder.tv_dis.setVisibility(View.GONE);
                holder.tv_ticket.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ticket.setVisibility(View.GONE);
                holder.tv_dis.setVisibility(View.GONE);
            }

            if (item.getCinema().hasTuan) {
                holder.tuan.setVisibility(View.VISIBLE);
            } else {
                holder.tuan.setVisibility(View.GONE);
            }
        } else if (item.getType().equals(CinemaItem.CinemaItemType.ItemCinema)) {
            holder.v_content.setVisibility(View.VISIBLE);
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
            holder.tv_dis.setVisibility(View.GONE);
            holder.cb_fav.setVisibility(View.VISIBLE);
            holder.iv_star.setVisibility(View.GONE);
            holder.iv_map.setVisibility(View.GONE);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(Utils.getCinemaTitle(item.getCinema()));
            holder.tv_title.setTextColor(Color.BLACK);
            if(set.contains(item.getCinema().id)) {
                holder.cb_fav.setChecked(true);
            } else {
                holder.cb_fav.setChecked(false);
            }
            if (item.getCinema().bookable) {
                holder.tv_ticket.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ticket.setVisibility(View.GONE);
            }
            if (item.getCinema().hasTuan) {
                holder.tuan.setVisibility(View.VISIBLE);
            } else {
                holder.tuan.setVisibility(View.GONE);
            }
        } else if (item.getType().equals(CinemaItem.CinemaItemType.ItemLoading)) {
            // A loading row shows only the progress bar; v_content stays hidden from the reset
            // above.
            holder.v_pb.setVisibility(View.VISIBLE);
            holder.pb_progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        // Header views are recycled the same way as rows, with a holder kept in the tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_list_section_header, viewGroup, false);
            holder.header = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.header.setText(getHeaderItem(position));
        return convertView;
    }

    /**
     * Returns the title of the section holding position, using the same running offset as getItem,
     * or an empty string when position is past the end.
     */
    public String getHeaderItem(int position) {
        int cnt = 0;
        for (int i = 0; i < list.size(); i++) {
            if (position >= cnt && position < list.get(i).second.size() + cnt) {
                return list.get(i).first;
            }
            cnt += list.get(i).second.size();
        }
        return "";
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the section title's hash as the header id, so rows whose sections share a title
        // share one sticky header.
        return list.get(getSectionForPosition(position)).first.hashCode();
    }

    static class HeaderViewHolder {
        TextView header;
    }


    /**
     * Sends one like or unlike request for a cinema, shows a blocking progress dialog meanwhile,
     * and reports the outcome with a toast; mode true means like.
     */
    class CinemaAsyncTask extends BaseAsyncTask<Cinema, Void, Boolean> {

        private Dialog mDialog;

        private boolean mode = true;

        private Cinema mCinema;
        
        /**
         * The checkbox that started the request; callbacks set it back when the request does not
         * succeed.
         */
        private CheckBox mCb; 

        public CinemaAsyncTask(Activity context, boolean mode, CheckBox cb) {
            super(context);
            this.mode = mode;
            this.mCb = cb;
        }

        @Override
        protected Boolean onExecute(Cinema... params) throws Exception {
            Boolean b = false;
            // Only the first cinema is used; with no parameters nothing is sent and false is
            // returned, which the success callback reports as failed.
            if (params != null && params.length > 0) {
                mCinema = params[0];
                if (mode) {
                    provider.cinemaLike(params[0]);
                } else {
                    provider.cinemaUnlike(params[0]);
                }
                b = true;
            }
            return b;
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            clearDialog();
            Toast.makeText(activity, R.string.failed,
                    Toast.LENGTH_SHORT).show();
            if (mode) {
                mCb.setChecked(false);
                // mCinema is only assigned inside onExecute, so it may still be null here.
                if (mCinema != null) {
                    set.remove(mCinema.id);
                }
            } else {
                mCb.setChecked(true);
                if (mCinema != null) {
                    set.add(mCinema.id);
                }
            }
            provider.setFavPreference(set);
        }

        @Override
        protected void onPostExecuteSuccess(Boolean result) {
            super.onPostExecuteSuccess(result);
            clearDialog();
            // A false result shows the failure toast and reverts the checkbox.
            if (result) {
                if (mode) {
                    Toast.makeText(activity,
                            R.string.fav_cinema_result_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,
                            R.string.unfav_cinema_result_ok, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, R.string.failed,
                        Toast.LENGTH_SHORT).show();
                if (mode) {
                    mCb.setChecked(false);
                } else {
                    mCb.setChecked(true);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier run is dismissed before a new one is created.
            clearDialog();
            mDialog = new ProgressDialog(getContext());
            String msg;
            if (mode) {
                msg = getContext().getString(R.string.fav_cinema_ing);
            } else {
                msg = getContext().getString(R.string.unfav_cinema_ing);
                Toast.makeText(activity,
                        R.string.unfav_cinema_ing, Toast.LENGTH_SHORT).show();
            }
            ((ProgressDialog) mDialog).setMessage(msg);
            mDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog, so it stays until clearDialog runs in a result
            // callback.
            mDialog.setCancelable(false);
            mDialog.show();
        }

        private void clearDialog() {
            // Dismisses only a showing dialog; a dialog that is not showing keeps its reference.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
