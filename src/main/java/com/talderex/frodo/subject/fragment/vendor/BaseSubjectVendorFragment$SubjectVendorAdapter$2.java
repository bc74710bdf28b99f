package com.talderex.frodo.subject.fragment.vendor;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.Schemas;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.uri.UriDispatcher;

class BaseSubjectVendorFragment$SubjectVendorAdapter$2 implements View.OnClickListener {
    final BaseSubjectVendorFragment.SubjectVendorAdapter this$1;
    final SubjectVendor val$vendor;

    BaseSubjectVendorFragment$SubjectVendorAdapter$2(BaseSubjectVendorFragment.SubjectVendorAdapter adapter,
            SubjectVendor vendor) {
        this$1 = adapter;
        val$vendor = vendor;
    }

    /**
     * Navigation is tried through uri first. If nothing opens it, url is used.
     */
    @Override
    public void onClick(View v) {
        // A detached fragment has no activity, and the getActivity() calls below would fail.
        if (!this.this$1.fragment.isAdded()) {
            return;
        }
        boolean modelClick = false;
        if (this.this$1.listener != null) {
            this.this$1.listener.onVendorClick(this.val$vendor);
        }
        Intent intent;
        if (!TextUtils.isEmpty(this.val$vendor.uri)) {
            // Uris the app handles, or whose scheme is supported, are opened inside the app.
            if (UriDispatcher.canHandle(this.this$1.fragment.getActivity(), this.val$vendor.uri) || Schemas.isSupportedScheme(this.val$vendor.uri)) {
                Utils.openUri(this.val$vendor.uri);
                modelClick = true;
            } else {
                // Otherwise an external VIEW intent is tried. FLAG_ACTIVITY_NEW_TASK (268435456)
                // is set.
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.val$vendor.uri));
                intent.setFlags(268435456);
                // The activity is started only if something resolves with MATCH_DEFAULT_ONLY
                // (65536). This avoids ActivityNotFoundException, and on no match the url fallback
                // runs instead.
                if (this.this$1.fragment.getActivity().getPackageManager().resolveActivity(intent, 65536) != null) {
                    this.this$1.fragment.getActivity().startActivity(intent);
                    modelClick = true;
                }
            }
        }
        if (!modelClick && !TextUtils.isEmpty(this.val$vendor.url)) {
            Utils.openUri(this.val$vendor.url);
        }
    }
}
