package com.talderex.frodo.subject.fragment.vendor;

import com.squareup.picasso.Callback;

class BaseSubjectVendorFragment$SubjectVendorAdapter$1 implements Callback {
    final BaseSubjectVendorFragment.SubjectVendorAdapter this$1;
    final BaseSubjectVendorFragment.VendorViewHolder val$holder;

    BaseSubjectVendorFragment$SubjectVendorAdapter$1(BaseSubjectVendorFragment.SubjectVendorAdapter adapter,
            BaseSubjectVendorFragment.VendorViewHolder holder) {
        this$1 = adapter;
        val$holder = holder;
    }

    /**
     * 0 is View.VISIBLE: a loaded icon is shown.
     */
    @Override
    public void onSuccess() {
        this.val$holder.mIcon.setVisibility(0);
    }

    /**
     * 8 is View.GONE: a failed icon takes no space in the row.
     */
    @Override
    public void onError(Exception e) {
        this.val$holder.mIcon.setVisibility(8);
    }
}
