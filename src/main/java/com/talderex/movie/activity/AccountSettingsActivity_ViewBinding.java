/*
 * Connects the four @BindView fields of AccountSettingsActivity to views found under the given
 * root, and clears them again on unbind. Every lookup is required, so the layout must contain all
 * four ids, and unbind can succeed only once.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.movie.R;
import com.talderex.movie.view.ItemAccountSetting;

public class AccountSettingsActivity_ViewBinding implements Unbinder {
    private AccountSettingsActivity target;

    public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target, View source) {
        this.target = target;

        target.changePassword = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'changePassword'", ItemAccountSetting.class);
        target.securityCenter = Utils.findRequiredViewAsType(source, R.id.security_center, "field 'securityCenter'", ItemAccountSetting.class);
        target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
        target.license = Utils.findRequiredViewAsType(source, R.id.license, "field 'license'", AutoLinkTextView.class);
    }

    @Override
    public void unbind() {
        AccountSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any second unbind throw at the check above.
        this.target = null;

        target.changePassword = null;
        target.securityCenter = null;
        target.userId = null;
        target.license = null;
    }
}
