/*
 * Shows the book vendors of one subject in the base vendor fragment's list. The factory stores the
 * subject id in the arguments, and onViewCreated attaches a click listener that sends a tracking
 * event for each vendor tapped. loadSubject shows the footer's loading state, requests the vendor
 * sections and adds them to the adapter. Callbacks that arrive after the fragment is detached are
 * ignored.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSubjectVendorFragment extends BaseSubjectVendorFragment {

    /**
     * The id goes into the arguments under the key "id"; the no-argument overload sets no
     * arguments at all.
     */
    public static BookSubjectVendorFragment newInstance(String subjectId) {
        BookSubjectVendorFragment fragment = new BookSubjectVendorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BookSubjectVendorFragment newInstance() {
        return new BookSubjectVendorFragment();
    }
    @Override
    public final void setupToolbar() {
        super.setupToolbar();
        mToolbar.setTitle(getString(R.string.book_vendor_fragment_title));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no adapter there is nothing to attach to, so vendor clicks go untracked.
        if (vendorAdapter != null) {
            vendorAdapter.listener = new BaseSubjectVendorFragment.SubjectVendorEventListener() {
                @Override
                public final void onVendorClick(SubjectVendor vendor) {
                    try {
                        JSONObject param = new JSONObject();
                        // A null vendor or an empty title sends "{}"; a title of "X" sends
                        // {"vendor":"X"}.
                        if (vendor != null && !TextUtils.isEmpty(vendor.title)) {
                            param.put("vendor", vendor.title);
                        }
                        Tracker.trackEvent(getContext(), "click_pay_book", param.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    @Override
    public final void loadSubject(String subjectId) {
        footerView.showLoading();
        // Vendors are requested for the subject id held by the base fragment.
        final HttpRequest request = SubjectApi.getBookVendors(this.subjectId, new Listener<SubjectVendorSections>() {
            @Override
            public void onSuccess(SubjectVendorSections sections) {
                // Once the fragment is detached, its views and adapter are left untouched.
                if (!isAdded()) {
                    return;
                }
                footerView.hideLoading();
                // Null sections leave the list unchanged, but loading is still hidden.
                if (sections != null) {
                    vendorAdapter.addSections(sections);
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                // On failure only the loading state is hidden; no error is shown from here.
                footerView.hideLoading();
                return true;
            }
        });
        // The request is tagged with this fragment before addRequest hands it on.
        request.tag = this;
        addRequest(request);
    }

    @Override
    public final View createHeaderView() {
        // Returning null gives the book vendor list no header view.
        return null;
    }
}
