/*
 * Binds Celebrity items into item_list_celebrity rows; BaseArrayAdapter calls createItemView for
 * each row it shows. Each bind fills the avatar, name and info, then attaches a RowClickListener
 * holding this adapter and that row's celebrity. The listener reads the adapter's context to start
 * CelebrityActivity with the celebrity's uri.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.CelebrityActivity;
import com.talderex.frodo.subject.model.celebrity.Celebrity;

/**
 * A list of celebrities: avatar, name and the role line. A tap opens the celebrity's page.
 */
public class CelebrityAdapter extends BaseArrayAdapter<Celebrity> {
    /**
     * Used to tag image loads and, in RowClickListener, as the activity to start from.
     */
    final Context mContext;

    public CelebrityAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View createItemView(Celebrity celebrity, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        // Inflated only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_celebrity, parent, false);
        }
        ImageView avatar = convertView.findViewById(R.id.avatar);
        TextView name = convertView.findViewById(R.id.name);
        TextView info = convertView.findViewById(R.id.info);
        name.setText(celebrity.name);
        info.setText(celebrity.info);
        // Needs both an avatar and a non-empty normal URL; otherwise the image is cleared, so a
        // reused row does not keep the previous celebrity's picture.
        if (celebrity.avatar != null && !TextUtils.isEmpty(celebrity.avatar.normal)) {
            ImageLoaderManager.load(celebrity.avatar.normal).tag(mContext).into(avatar, null);
        } else {
            avatar.setImageDrawable(null);
        }
        // A new listener on every bind, so a reused row opens the celebrity it now shows.
        convertView.setOnClickListener(new RowClickListener(this, celebrity));
        return convertView;
    }

    /**
     * Click handler that opens the CelebrityActivity page for celebrity.
     */
    static class RowClickListener implements View.OnClickListener {
        final CelebrityAdapter adapter;
        final Celebrity celebrity;

        RowClickListener(CelebrityAdapter adapter, Celebrity celebrity) {
            this.adapter = adapter;
            this.celebrity = celebrity;
        }

        @Override
        public void onClick(View v) {
            // The cast requires the adapter's mContext to be an Activity.
            CelebrityActivity.start((Activity)this.adapter.mContext, this.celebrity.uri);
        }
    }
}
