/*
 * Intercepts requests to the /widget/examination path in a Rexxar web view and turns the JSON in
 * its data query parameter into a result for the rest of the app. A finish status posts a bus
 * event carrying true and closes the hosting RexxarActivity. A cancel status first asks the user
 * to confirm, then posts false and closes. Any other status, and missing or malformed data, leaves
 * the page as it is.
 */
package com.talderex.frodo.baseproject.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.rexxar.view.RexxarActivity;
import com.talderex.frodo.fangorns.model.ExaminationReturnStatus;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.rexxar.view.RexxarWidget;
import com.google.gson.JsonParseException;

public class ExaminationWidget implements RexxarWidget {

    @Override
    public final boolean handle(final WebView webView, String url) {
        // An empty URL is never claimed by this widget.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            Uri uri = Uri.parse(url);
            if (TextUtils.equals(uri.getPath(), "/widget/examination")) {
                String data = uri.getQueryParameter("data");
                // Declared final so the dialog's click listener can fill and post this same bundle
                // later.
                final Bundle result = new Bundle();
                if (!TextUtils.isEmpty(data)) {
                    ExaminationReturnStatus status = null;
                    try {
                        status = GsonHelper.getGson().fromJson(data, ExaminationReturnStatus.class);
                    } catch (JsonParseException e) {
                        // Malformed JSON is treated like absent data: nothing happens, but the URL
                        // is still claimed below.
                        status = null;
                    }
                    if (status != null) {
                        if (TextUtils.equals(status.status, "finish")) {
                            result.putBoolean("boolean", true);
                            // Both outcomes post event code 1124 under the bundle's "boolean" key,
                            // true here and false on a confirmed cancel, so a listener tells them
                            // apart only by that value.
                            BusProvider.getBus().post(new BusProvider.BusEvent(1124, result));
                            // Only a RexxarActivity host is closed; any other context stays open
                            // after the event is posted.
                            if (webView.getContext() instanceof RexxarActivity) {
                                ((RexxarActivity) webView.getContext()).finish();
                            }
                        } else if (TextUtils.equals(status.status, "cancel")) {
                            // The positive button, labelled with the "no" string, only dismisses
                            // the dialog and keeps the page open. The negative button, labelled
                            // "yes", confirms the cancel.
                            new AlertDialog.Builder(webView.getContext())
                                    .setTitle(R.string.examination_cancel_dialog_title)
                                    .setPositiveButton(R.string.examination_cancel_dialog_title_no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).setNegativeButton(R.string.examination_cancel_dialog_title_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.putBoolean("boolean", false);
                                            BusProvider.getBus().post(new BusProvider.BusEvent(1124, result));

                                            if (webView.getContext() instanceof RexxarActivity) {
                                                ((RexxarActivity) webView.getContext()).finish();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                }

                // Any URL on this path is consumed, even when data is empty or unrecognised.
                return true;
            } else {
                return false;
            }
        }
    }
}
