/*
 * Adds one always-visible action-bar entry to a Menu from fields filled by JSON, and opens the
 * configured url when the entry's view is tapped. The view comes from a layout holding an icon and
 * a title. When iconUrl is set, the remote image is tried first, and the decoded title is shown
 * only if that load fails. Without iconUrl, the title is shown straight away.
 */
package com.talderex.frodo.baseproject.rexxar.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.squareup.picasso.Callback;

public class ButtonMenu extends MenuItem {

    public String title;
    public String iconUrl;
    public String url;
    public String color;

    @Override
    public void getMenuView(Menu menu, Context context) {
        // A null menu means there is nothing to attach to, so nothing is built and no listener is
        // set.
        if (menu == null) {
            return;
        }
        final android.view.MenuItem item = menu.add(title);
        item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setActionView(R.layout.view_button_menu);

        final View view = item.getActionView();
        final ImageView icon = item.getActionView().findViewById(R.id.icon);
        final TextView titleView = item.getActionView().findViewById(R.id.title);

        if (!TextUtils.isEmpty(color)) {
            try {
                // The value is percent-decoded before parsing, so "%23FF0000" becomes "#FF0000". A
                // value that still fails to parse is only logged, and the text keeps the color
                // from the layout.
                int parsedColor = Color.parseColor(Uri.decode(color));
                titleView.setTextColor(parsedColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUri(url);
            }
        });

        // The title's visibility and text are only touched in onError, so after a successful load
        // the layout's own title state stays in place.
        if (!TextUtils.isEmpty(iconUrl)) {
            // fall back to the text title when the icon fails to load
            ImageLoaderManager.load(iconUrl).placeholder(R.drawable.transparent).into(icon, new Callback() {
                @Override
                public void onError(Exception e) {
                    icon.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(Uri.decode(title));
                }

                @Override
                public void onSuccess() {

                }
            });
        } else {
            // With no icon to load, the title text is the only visible content of the entry.
            icon.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Uri.decode(title));
        }
    }
}
