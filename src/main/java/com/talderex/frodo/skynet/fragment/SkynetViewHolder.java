/*
 * Binds one playlist row. The constructor sizes the cover from the screen width. Bind fills the
 * shared list-item view and installs a click handler. A click opens the playlist's URI tagged with
 * the two source strings, then records tracking. The width fields are computed once per holder and
 * reused on every rebind.
 */
package com.talderex.frodo.skynet.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.fangorns.template.CommonDouListItemLarge;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONObject;

public class SkynetViewHolder extends BaseViewHolder {

    int coverWidth;
    @BindView(R.id.item_layout)
    CommonDouListItemLarge itemLayout;

    int contentWidth;
    int screenWidth;
    final String eventSource;
    final String source;

    public SkynetViewHolder(ViewGroup parent, int res, String eventSrc, String src) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
        ButterKnife.bind(this, itemView);
        screenWidth = UIUtils.getScreenWidth(itemView.getContext());
        contentWidth = screenWidth - UIUtils.dip2px(itemView.getContext(), 53.0f);
        // The cover takes a third of the width left after 53dp; e.g. a 1080px screen where 53dp
        // converts to 159px gives 921px content and a 307px cover.
        coverWidth = (int) (contentWidth / 3.0f);
        eventSource = eventSrc;
        source = src;
    }

    @Override
    public final void bind(Object item) {
        // The cast assumes the adapter supplies SkynetPlayList items; a null item skips all of the
        // binding below.
        final SkynetPlayList list = (SkynetPlayList) item;
        super.bind(list);

        if (list != null) {
            if (list.targetDoulist != null) {
                // The owner flag is copied onto the target list before binding, so the item view
                // sees the value when it draws the row.
                list.targetDoulist.showMineLabel = list.isOwner;
            }
            itemLayout.bindDoulistWithWidth(list.targetDoulist, coverWidth);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The playlist URI gains event_source and source query parameters and keeps
                    // any parameters it already has.
                    String uri = Uri.parse(list.uri).buildUpon()
                            .appendQueryParameter("event_source", eventSource)
                            .appendQueryParameter("source", source)
                            .toString();

                    Utils.openUriWithFallback(itemView.getContext(), uri);
                    trackAction(eventSource);
                }
            });
        }
    }

    /**
     * A page view is counted only for the skynet_recommend source, while the enter_playlist event
     * is sent for every source; if building the JSON fails, the stack trace is printed, nothing
     * further is tracked and the click itself is unaffected.
     */
    private void trackAction(String eventSource) {
        JSONObject data = new JSONObject();
        try {
            data.put("source_kind", eventSource);
            if (TextUtils.equals(eventSource, "skynet_recommend")) {
                Tracker.trackPageView(AppContext.getApplication(), "movie_skynet_playlist");
            }
            Tracker.trackEvent(AppContext.getApplication(), "enter_playlist", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
