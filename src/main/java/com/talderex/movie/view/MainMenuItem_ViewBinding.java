/*
 * Fills and later clears the two view fields of a MainMenuItem. The constructor looks up the icon
 * and badge children by id inside the given source view. unbind nulls them and can run only once.
 */
package com.talderex.movie.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class MainMenuItem_ViewBinding implements Unbinder {
    private MainMenuItem target;

    public MainMenuItem_ViewBinding(MainMenuItem target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent, so a layout missing either child
        // fails here, not at first use.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
        target.mNotificationCount = Utils.findRequiredViewAsType(source, R.id.notification_count, "field 'mNotificationCount'", TextView.class);
    }

    @Override
    public void unbind() {
        MainMenuItem target = this.target;
        // A second unbind is rejected because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mNotificationCount = null;
    }
}
