/*
 * Shows DouList items in a RecyclerView as large list cards. Each card is bound with the itemType
 * given at construction. Tapping a card opens the list's URI and logs a playlist click with the
 * list's id.
 */
package com.talderex.frodo.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.template.CommonDouListItemLarge;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListsAdapter extends RecyclerArrayAdapter {

    int itemType;
    public PlayListsAdapter(Context context, int itemType) {
        super(context);
        this.itemType = itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonDouListItemLarge item = new CommonDouListItemLarge(context);
        return new PlayListHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayListHolder playListHolder = (PlayListHolder) holder;
        // The superclass bind runs first. If the item is null the method then returns, and the
        // card keeps its previous data and click listener.
        super.onBindViewHolder(playListHolder, position);
        DouList douList = (DouList) getItem(position);
        if (douList == null) {
            return;
        }

        playListHolder.item.bindDoulistWithWidth(douList, itemType);

        // The listener is set again on every bind so that a tap uses the DouList bound most
        // recently to this recycled card.
        playListHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUriWithFallback(context, douList.uri);
                PlayListsAdapter.trackPlaylistClick(context, douList.id);
            }
        });

    }

    class PlayListHolder extends RecyclerView.ViewHolder {

        CommonDouListItemLarge item;
        public PlayListHolder(CommonDouListItemLarge itemView) {
            super(itemView);
            this.item = itemView;
        }
    }

    /**
     * Logs "click_award_playlist" with the list id under "playlist_id". If building the JSON
     * object throws a JSONException, the exception is printed and no event is sent.
     */
    public static void trackPlaylistClick(Context context, String playlistId) {
        try {
            JSONObject object = new JSONObject();
            object.put("playlist_id", playlistId);
            Tracker.trackEvent(context, "click_award_playlist", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
