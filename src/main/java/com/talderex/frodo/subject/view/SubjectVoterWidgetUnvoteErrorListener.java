package com.talderex.frodo.subject.view;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * On failure only the request lock is lifted. The vote stays shown, and onError returns false.
 */
class SubjectVoterWidgetUnvoteErrorListener implements ErrorListener {
    final SubjectVoterWidget widget;
    SubjectVoterWidgetUnvoteErrorListener(SubjectVoterWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onError(FrodoError error) {
        widget.requesting = false;
        return false;
    }
}
