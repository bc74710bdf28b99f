/*
 * Shows a list of hashtag guests, one row per StatusGuest, with intro text, the user's name, an
 * avatar and a verify badge. onCreateViewHolder inflates item_guest_view into a HashtagGuestholder
 * whose fields ButterKnife fills. onBindViewHolder then reads the guest at the position and writes
 * it into those views. Tapping an avatar opens the user's uri and records a click event with the
 * source "guest".
 */
package com.talderex.frodo.status.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.StatusGuest;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class HashtagGuestsAdapter extends RecyclerArrayAdapter {
    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HashtagGuestholder guestholder = (HashtagGuestholder) holder;
        // The cast assumes every item in the adapter is a StatusGuest.
        final StatusGuest guest = (StatusGuest) getItem(position);
        final Context ctx = context;
        // Holders are recycled. A null guest leaves the previous row's text and click listener in
        // place, and a guest without a user keeps the previous row's name.
        if (guest != null) {
            guestholder.guestInto.setText(guest.intro);
            if (guest.user != null) {
                final User user = guest.user;
                guestholder.guestName.setText(user.name);
                // The avatar is loaded only for a non-empty avatar URL. Otherwise the image is
                // cleared.
                if (!android.text.TextUtils.isEmpty(user.avatar)) {
                    // Tagged with the adapter's context and cropped to fill the avatar view.
                    ImageLoaderManager.loadAvatarOrDefault(user.avatar, user.gender).fit().centerCrop().tag(ctx).into(guestholder.guestAvatar, null);
                } else {
                    guestholder.guestAvatar.setImageDrawable(null);
                }
                guestholder.guestAvatar.setVerifyType(user.verifyType);
                guestholder.guestAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation runs first, so a failure while building or sending the
                        // tracking event cannot stop it; such failures are only printed.
                        UriDispatcher.open((Activity) context, user.uri);
                        try {
                            JSONObject object = new JSONObject();
                            object.put("source", "guest");
                            Tracker.trackEvent(context, "click_avatar", object.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // With no user, the avatar, badge and click target are all reset, so a recycled
                // holder neither shows an earlier user's picture nor opens that user's page.
                guestholder.guestAvatar.setImageDrawable(null);
                guestholder.guestAvatar.setVerifyType(0);
                guestholder.guestAvatar.setOnClickListener(null);
            }
        }
    }

    public HashtagGuestsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base result is discarded, and every row uses the same guest layout whatever the
        // viewType.
        super.onCreateViewHolder(parent, viewType);
        return new HashtagGuestholder(inflater.inflate(R.layout.item_guest_view, parent, false));
    }

    class HashtagGuestholder extends RecyclerView.ViewHolder {
        @BindView(R.id.guest_avatar)
        VipFlagAvatarView guestAvatar;
        @BindView(R.id.guest_name)
        TextView guestName;
        @BindView(R.id.guest_intro)
        TextView guestInto;
        View rootView;
        
        public HashtagGuestholder(View view) {
            super(view);
            // Fills the three @BindView fields through the generated binding, and the holder's
            // views are only usable after this.
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }
}
