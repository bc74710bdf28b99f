/*
 * Asks before handing a URI to another app. It resolves which activity would open the URI, shows a
 * dialog naming that app, and starts the VIEW intent only when the positive button is pressed.
 */
package com.talderex.frodo.baseproject.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;

public class CustomSchemaHelper {
    public static void openSchema(final Context context, final String schema) {
        // A null context, an empty string, or a URI that no activity resolves all return with no
        // dialog.
        if (context == null || TextUtils.isEmpty(schema)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schema));
        // MATCH_DEFAULT_ONLY limits the lookup to activities that startActivity would actually
        // pick for this implicit intent.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return;
        }
        String applicationName = "";
        try {
            applicationName = context.getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = "";
        // When the label lookup failed or gave an empty name, a generic message without an app
        // name is shown.
        if (TextUtils.isEmpty(applicationName)) {
            message = Res.getStringById(R.string.default_message_custom_schema_dialog);
        } else {
            message = Res.getFormattedString(R.string.message_custom_schema_dialog, applicationName);
        }
        // context must be able to host a dialog, such as an Activity; cancelling and the negative
        // button both do nothing.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string
                .position_button_custom_schema_dialog, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                context.startActivity(intent);
            }
        }).setNegativeButton(R.string.negative_button_schema_dialog, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(true).create().show();
    }
}
