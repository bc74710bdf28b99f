/*
 * Flattens a list of titled cinema sections into one run of list positions for a sticky-header
 * list with a side index, and binds each CinemaItem into a row whose look and tap behaviour depend
 * on the item's type. getCount, getItem, getHeaderItem and getSectionForPosition walk the sections
 * in order, adding up section sizes until the position falls inside one section. That maps a flat
 * position to a section index and an offset within it. getView first resets a recycled row to a
 * hidden, disabled state, then turns on only what the item's type needs and wires taps to the two
 * listeners. The section list is shared by reference, so after changing it or calling setList the
 * caller must call notifyDataSetChanged.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talderex.movie.R;
import com.talderex.movie.data.CinemaItem;
import com.talderex.movie.util.Utils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

public class CinemasLocalAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, // have entries to
        // implement sticky
        // listheaders.
        SectionIndexer // have entries to implement side letter cue
{
    @SuppressWarnings("unused")
    private static final String TAG = CinemasLocalAdapter.class.getName();

    private Context mContext;
    /**
     * Each pair is a section: first is the header and side-index title, second is the rows under
     * it in display order. A section with no items takes no positions, so its header never shows.
     */
    private ArrayList<Pair<String, ArrayList<CinemaItem>>> mList;

    /**
     * Only swaps the reference; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setList(ArrayList<Pair<String, ArrayList<CinemaItem>>> list) {
        mList = list;
    }

    public CinemasLocalAdapter(Context context,
                               ArrayList<Pair<String, ArrayList<CinemaItem>>> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Receives the object from getItem and its flat position; fired by a tap on the row body of a
     * cinema-type row.
     */
    public static interface OnCinemaItemClickListener {
        public void onCinemaItemClick(Object item, int pos);
    }

    /**
     * Fired only by a tap on the left area of ItemCinemaNear rows, with the same item and flat
     * position.
     */
    public static interface OnMapClickListener {
        public void onMapClick(Object item, int pos);
    }

    private OnCinemaItemClickListener mCinemaItemClickListener;
    private OnMapClickListener mMapClickListener;

    public void setCinemaItemClickListener(
            OnCinemaItemClickListener cinemaItemClickListener) {
        this.mCinemaItemClickListener = cinemaItemClickListener;
    }

    public void setMapClickListener(OnMapClickListener mapClickListener) {
        this.mMapClickListener = mapClickListener;
    }

    /**
     * Only ever turns the ticket label on, so it relies on getView having set it to GONE first. A
     * cinema counts as bookable when getLeftCount() is above zero and its bookable flag is true: a
     * left count of 5 with bookable false stays hidden, and so does a count of 0. The tuan label
     * is set both ways, following hasTuan.
     */
    private void buildDescView(ViewHolder holder, CinemaItem ci) {

        boolean isBookable = ci.getLeftCount() > 0;
        if (ci.getCinema().bookable == false) {
            isBookable = false;
        }
        if (isBookable == true) {
            holder.tv_ticket.setVisibility(View.VISIBLE);

        }

        if (ci.getCinema().hasTuan == true) {
            holder.tvTuan.setVisibility(View.VISIBLE);
        } else {
            holder.tvTuan.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the flat position of a section's first row by summing the sizes of the sections
     * before it. The index is clamped into range first. With section sizes 3, 2 and 4, section 2
     * gives 3 + 2 = 5, and section 7 is clamped to 2 and also gives 5. An empty section list
     * leaves the loop unrun and gives 0.
     */
    @Override
    public int getPositionForSection(int pos) {
        pos = (pos < 0) ? 0 : pos;
        pos = (pos >= mList.size()) ? (mList.size() - 1) : pos;

        int sectionCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (pos == i) {
                return sectionCount;
            }
            sectionCount += mList.get(i).second.size();
        }
        return 0;
    }

    /**
     * Finds the section whose half-open range [start, start + size) holds the position: with sizes
     * 3, 2 and 4, position 4 lies in [3, 5) and gives 1. Positions past the end fall back to 0,
     * the same answer as the first section.
     */
    @Override
    public int getSectionForPosition(int pos) {

        int sectionCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (pos >= sectionCount
                    && pos < (sectionCount + mList.get(i).second.size())) {
                return i;
            }
            sectionCount += mList.get(i).second.size();
        }
        return 0;
    }

    /**
     * Section titles in list order, so index i here matches section i in getPositionForSection.
     */
    @Override
    public Object[] getSections() {

        String[] res = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            res[i] = mList.get(i).first;
        }
        return res;
    }

    /**
     * Total rows across all sections; headers take no positions of their own.
     */
    @Override
    public int getCount() {
        int result = 0;
        for (Pair<String, ArrayList<CinemaItem>> p : mList) {
            result += p.second.size();
        }

        return result;
    }

    /**
     * Uses the same walk as getSectionForPosition, then indexes inside the section: with sizes 3,
     * 2 and 4, position 4 gives item 4 - 3 = 1 of section 1. A position past the total returns
     * null, which getView shows as a hidden row.
     */
    @Override
    public Object getItem(int position) {
        int sectionCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (position >= sectionCount
                    && position < (sectionCount + mList.get(i).second.size())) {
                return mList.get(i).second.get(position - sectionCount);
            }
            sectionCount += mList.get(i).second.size();
        }
        return null;
    }

    /**
     * Title of the section holding the position, or an empty string when the position is outside
     * every section.
     */
    public String getHeaderItem(int position) {
        int sectionCount = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (position >= sectionCount
                    && position < (sectionCount + mList.get(i).second.size())) {
                return mList.get(i).first;
            }
            sectionCount += mList.get(i).second.size();
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached child views of one inflated row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {

        View v_content;
        TextView tv_title;
        TextView tv_ticket;
        TextView tvTuan;
        ProgressBar pb_progressbar;
        RelativeLayout v_pb;
        RelativeLayout vLeftContent;
        RelativeLayout vRightContent;
        TextView tv_des;
        ImageView ivMap;
    }

    static class HeaderViewHolder {
        TextView header;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A fresh row is inflated and its children are looked up once; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_cinemas_local_new, viewGroup, false);

            holder = new ViewHolder();
            holder.v_content = convertView.findViewById(R.id.v_content);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_ticket = (TextView) convertView.findViewById(R.id.tv_ticket);
            holder.tvTuan = (TextView) convertView.findViewById(R.id.tuan);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.v_pb = (RelativeLayout) convertView.findViewById(R.id.v_pb);
            holder.pb_progressbar = (ProgressBar) convertView
                    .findViewById(R.id.pb_progressbar);
            holder.vLeftContent = (RelativeLayout) convertView
                    .findViewById(R.id.v_left_content);
            holder.vRightContent = (RelativeLayout) convertView
                    .findViewById(R.id.v_right_content);
            holder.ivMap = (ImageView) convertView.findViewById(R.id.iv_map);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CinemaItem ci = (CinemaItem) getItem(position);

        // Default state for every bind. A recycled row may still show labels, the map icon or
        // enabled areas from the item it last held, so every optional part is hidden or disabled
        // here and each type branch turns back on only what it needs.
        holder.tv_ticket.setVisibility(View.GONE);
        holder.tvTuan.setVisibility(View.GONE);
        holder.ivMap.setVisibility(View.GONE);
        holder.vLeftContent.setEnabled(false);

        holder.v_content.setEnabled(false);

        holder.tv_des.setVisibility(View.GONE);

        if (ci != null) {
            // ItemCinemaMine rows show a star icon and send taps on both the body and the left
            // area to the cinema listener.
            if (ci.getType().equals(CinemaItem.CinemaItemType.ItemCinemaMine)) {

                // Clears the selector background that an ItemCinemaNear bind may have left on this
                // recycled left area.
                holder.vLeftContent.setBackgroundColor(0x00000000);
                holder.v_content.setEnabled(true);
                holder.vLeftContent.setEnabled(true);
                holder.v_content.setVisibility(View.VISIBLE);
                holder.v_pb.setVisibility(View.GONE);
                holder.tv_title.setText(Utils.getCinemaTitle(ci.getCinema())
                        .trim());
                holder.vLeftContent.setVisibility(View.VISIBLE);
                holder.ivMap.setVisibility(View.VISIBLE);

                holder.ivMap.setImageResource(R.drawable.ic_star_fav);

                buildDescView(holder, ci);
                // 设置背景
                holder.v_content
                        .setBackgroundResource(R.drawable.list_selector_holo_light);
                // Looks the item up again at tap time instead of using ci, so the listener gets
                // whatever sits at this position then.
                holder.v_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCinemaItemClickListener != null) {
                            mCinemaItemClickListener.onCinemaItemClick(
                                    getItem(position), position);
                        }
                    }
                });

                holder.vLeftContent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Routes the left-area tap through the body's click handler, so both areas
                        // report the same cinema click.
                        holder.v_content.performClick();
                    }
                });

                if (ci.getText() != null) {
                    holder.tv_des.setText(ci.getText());

                    holder.tv_des.setVisibility(View.VISIBLE);
                }

            } else if (ci.getType().equals(CinemaItem.CinemaItemType.ItemCinemaNear)) {
                // ItemCinemaNear rows show a map icon, and their left area gets its own selector
                // and reports to the map listener instead of the cinema listener.
                holder.v_content.setVisibility(View.VISIBLE);
                holder.v_pb.setVisibility(View.GONE);
                holder.tv_title.setText(Utils.getCinemaTitle(ci.getCinema())
                        .trim());
                holder.vLeftContent.setVisibility(View.VISIBLE);
                holder.ivMap.setVisibility(View.VISIBLE);
                holder.ivMap.setImageResource(R.drawable.ic_map);
                buildDescView(holder, ci);

                holder.v_content.setEnabled(true);

                holder.vLeftContent.setEnabled(true);
                holder.vLeftContent
                        .setBackgroundResource(R.drawable.list_selector_holo_light);
                holder.vLeftContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mMapClickListener != null) {
                            mMapClickListener
                                    .onMapClick(getItem(position), position);
                        }
                    }
                });
                holder.v_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCinemaItemClickListener != null) {
                            mCinemaItemClickListener.onCinemaItemClick(
                                    getItem(position), position);
                        }

                    }
                });

                if (ci.getText() != null) {
                    holder.tv_des.setText(ci.getText());
                    holder.tv_des.setVisibility(View.VISIBLE);
                }

            } else if (ci.getType().equals(CinemaItem.CinemaItemType.ItemLoading)) {
                // A loading row shows only the progress area; the content area is hidden.
                holder.v_content.setVisibility(View.GONE);
                holder.v_pb.setVisibility(View.VISIBLE);
            } else if (ci.getType().equals(CinemaItem.CinemaItemType.ItemString)) {
                // A plain text row puts its text in the title view. It stays disabled from the
                // reset above, so a tap does not fire a click handler left over from an earlier
                // bind.
                holder.v_content.setVisibility(View.VISIBLE);
                holder.v_pb.setVisibility(View.GONE);
                holder.tv_title.setText(ci.getText());
                holder.tv_des.setVisibility(View.GONE);

            } else if (ci.getType().equals(
                    CinemaItem.CinemaItemType.ItemCinemaLocalWithSchedule)) {
                // Schedule rows hide the left area and wire only the row body to the cinema
                // listener.
                holder.v_content.setVisibility(View.VISIBLE);
                holder.v_pb.setVisibility(View.GONE);
                holder.tv_title.setText(Utils.getCinemaTitle(ci.getCinema())
                        .trim());
                buildDescView(holder, ci);
                holder.v_content.setEnabled(true);
                holder.vLeftContent.setVisibility(View.GONE);
                holder.ivMap.setVisibility(View.VISIBLE);
                holder.ivMap.setImageResource(R.drawable.ic_map);
                holder.v_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mCinemaItemClickListener != null) {

                            mCinemaItemClickListener.onCinemaItemClick(
                                    getItem(position), position);
                        }

                    }
                });
                if (ci.getText() != null) {
                    holder.tv_des.setText(ci.getText());
                    holder.tv_des.setVisibility(View.VISIBLE);
                }

            } else {
                // Any other item type hides both the content and the progress areas.
                holder.v_content.setVisibility(View.GONE);
                holder.v_pb.setVisibility(View.GONE);
            }
            convertView.setVisibility(View.VISIBLE);
        } else {
            // No item at this position, so the whole row is hidden.
            holder.v_content.setVisibility(View.GONE);
            holder.v_pb.setVisibility(View.GONE);
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Header rows reuse a HeaderViewHolder the same way getView reuses ViewHolder; the text comes
     * from getHeaderItem.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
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
     * Uses the hash of the section title as the header id, so every row in one section shares an
     * id, and sections with equal titles get equal ids.
     */
    @Override
    public long getHeaderId(int position) {
        return mList.get(getSectionForPosition(position)).first.hashCode();
    }

}
