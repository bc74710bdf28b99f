/*
 * Shared selection handling for legacy subject searches: a picked subject opens
 * LegacySubjectActivity, and the subject's uri and type are tracked together with the search
 * query.
 */
package com.talderex.frodo.subject.fragment.search;

import android.content.Context;

import com.talderex.frodo.search.fragment.SearchFragment;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSubjectSearchFragment<T extends LegacySubject> extends SearchFragment<T> {

    @Override
    public void onItemSelected(int position, T subject) {
        // A null subject does nothing; if building the tracking JSON fails, the trace is printed
        // after navigation has already started.
        if (subject != null) {
            LegacySubjectActivity.startWithSubject(getActivity(), subject);
            Context context = getContext();
            JSONObject object = new JSONObject();
            try {
                object.put("uri", subject.uri);
                object.put("type", subject.type);
                object.put("keyword", query);
                Tracker.track(context, "click_search_item", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
