/*
 * Handles a web view URL whose path is "/partial/resign_admin" by asking the user to confirm
 * resigning as admin of the stored group. On confirmation it submits the request built by
 * GroupApi.demoteCurrentUser for that group id, and on success it reports the same id to the
 * callback. Any other URL, or a view without an Activity context, returns false so the URL is left
 * for other handlers.
 */
package com.talderex.frodo.group.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.rexxar.view.RexxarWidget;

public class ResignAdminLocalWidget implements RexxarWidget {

    String groupId;
    ResignAdminLocalWidgetCallback callback;

    public interface ResignAdminLocalWidgetCallback {
        void onResignAdmin(String groupId);
    }

    public ResignAdminLocalWidget(String groupId, ResignAdminLocalWidgetCallback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }


    /**
     * Returns true as soon as the dialog is shown, before the user picks a button, so the caller
     * treats the URL as consumed whichever button is chosen.
     */
    @Override
    public final boolean handle(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (TextUtils.equals(path, "/partial/resign_admin")) {
            if (view == null || view.getContext() == null) {
                return false;
            }

            // AlertDialog needs an Activity context to show; with any other context the URL is not
            // consumed and no dialog appears.
            if (!(view.getContext() instanceof Activity)) {
                return false;
            }


            final Context context = view.getContext();
            new AlertDialog.Builder(context)
                    .setMessage(R.string.title_resign_admin)
                    .setPositiveButton(R.string.button_resign_admin_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The request is built and sent only from the positive button, so
                            // dismissing or choosing the negative button sends nothing.
                            HttpRequest.Builder<Void> builder = GroupApi.demoteCurrentUser(groupId);
                            builder.listener = new Listener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // With a null callback a successful demotion is silently
                                    // ignored.
                                    if (context != null && callback != null) {
                                        callback.onResignAdmin(groupId);
                                    }
                                }
                            };
                            builder.errorListener = new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    // No message is shown here on failure, and the callback is not
                                    // called, so the page stays as it was.
                                    return false;
                                }
                            };
                            // The request is tagged with the same Activity context that showed the
                            // dialog.
                            builder.tag = context;
                            HttpRequest request = builder.build();
                            FrodoApi.getInstance().submit(request);

                        }
                    })
                    .setNegativeButton(R.string.button_resign_admin_no, new DialogInterface.OnClickListener() {
                        // The negative button only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
            return true;
        }
        return false;
    }

}
