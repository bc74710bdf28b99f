/*
 * Clears the widget's requesting flag when a delete-option request fails, so its chips accept taps
 * again; no other state changes.
 */
package com.talderex.frodo.subject.view;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class SubjectVoterWidgetDeleteErrorListener implements ErrorListener {
    final SubjectVoterWidget widget;
    SubjectVoterWidgetDeleteErrorListener(SubjectVoterWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onError(FrodoError error) {
        this.widget.requesting = false;
        return false;
    }
}
