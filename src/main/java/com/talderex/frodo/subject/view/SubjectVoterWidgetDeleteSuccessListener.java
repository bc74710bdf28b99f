/*
 * Handles a successful delete of the user's own option. It removes the option from the widget's
 * list, rebuilds the chips and posts a bus event carrying the tapped option.
 */
package com.talderex.frodo.subject.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.utils.BusProvider;

class SubjectVoterWidgetDeleteSuccessListener implements Listener<PayloadOption> {
    final SubjectVoterWidget widget;
    /**
     * The option that was tapped. This, not the response object, is what gets posted on the bus.
     */
    final PayloadOption payloadOption;
    SubjectVoterWidgetDeleteSuccessListener(SubjectVoterWidget widget, PayloadOption payloadOption) {
        this.widget = widget;
        this.payloadOption = payloadOption;
    }

    @Override
    public void onSuccess(PayloadOption option) {
        widget.requesting = false;
        // Cleared before the poll check, so the add chip can return on the next bind.
        widget.hasOwnOption = false;
        if (option != null && TextUtils.equals(option.pollId, widget.pollId)) {
            // Removal from the list depends on PayloadOption's equals matching the response to the
            // stored option.
            widget.options.remove(option);
            widget.bindOptions(widget.options, widget.pollId);
            Bundle extras = new Bundle();
            extras.putParcelable("subject_voter_payload_option", payloadOption);
            extras.putBoolean("boolean", true);
            BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5160, extras);
            BusProvider.getInstance().post(busEvent);
        }
    }
}
