/*
 * Adapts the movie vendor screen to TV subjects. It reports the subject type as "tv", sends vendor
 * taps under its own event name, and loads TV vendor sections straight into the inherited adapter.
 * Its two factories set different arguments: a subject id, trailer id and source type, or a
 * trailer-first flag and an event name.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TVSubjectVendorFragment extends MovieSubjectVendorFragment {

    /**
     * Stores the subject id under "id", the trailer id under "trailer_id" and the source under
     * "type".
     */
    public static TVSubjectVendorFragment newInstanceWithTrailer(String subjectId, String trailerId, String from) {
        TVSubjectVendorFragment fragment = new TVSubjectVendorFragment();
        Bundle args = new Bundle();
        args.putString("id", subjectId);
        args.putString("trailer_id", trailerId);
        args.putString("type", from);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets no subject id; it stores only the flag under "boolean" and the event name under "type".
     */
    public static TVSubjectVendorFragment newInstanceWithFlag(String eventName, boolean shouldPlayTrailerFirst) {
        TVSubjectVendorFragment fragment = new TVSubjectVendorFragment();
        Bundle args = new Bundle();
        args.putBoolean("boolean", shouldPlayTrailerFirst);
        args.putString("type", eventName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned after super.onViewCreated, so it replaces any vendor click listener the parent
        // set; it sends "click_pay_tv" with the vendor title when one is present.
        if (vendorAdapter != null) {
            vendorAdapter.listener = new SubjectVendorEventListener() {
                @Override
                public void onVendorClick(SubjectVendor vendor) {
                    try {
                        JSONObject eventParams = new JSONObject();
                        if (vendor != null && !TextUtils.isEmpty(vendor.title)) {
                            eventParams.put("vendor", vendor.title);
                        }
                        Tracker.trackEvent(getContext(),
                                "click_pay_tv",
                                eventParams.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    @Override
    protected final String getSubjectType() {
        return "tv";
    }

    @Override
    public final void loadSubject(String subjectId) {
        // Unlike the music screen, sections go to the adapter without removing vendors that lack a
        // url; the footer spinner is hidden on success or error, but only while the fragment is
        // still added.
        footerView.showLoading();

        HttpRequest request = SubjectApi.getTvVendors(subjectId,
                new Listener<SubjectVendorSections>() {
                    @Override
                    public void onSuccess(SubjectVendorSections response) {
                        if (isAdded()) {
                            footerView.hideLoading();
                            if (response != null) {
                                vendorAdapter.addSections(response);
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        footerView.hideLoading();
                        return true;
                    }
                });
        request.body = this;
        addRequest(request);
    }
}
