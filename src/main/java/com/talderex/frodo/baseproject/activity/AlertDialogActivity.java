/*
 * Shows an alert dialog described by a JSON string passed in the intent, then closes itself when
 * the dialog goes away. Gson parses the JSON into DialogModel. Empty input, a parse error or a
 * null result finishes the activity without showing anything. Up to two buttons are shown, each of
 * which can open a URL through Utils.openUri, and any dismissal of the dialog finishes the
 * activity.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.GsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogActivity extends BaseActivity {

    public static void start(Activity activity, String dialog) {
        Intent intent = new Intent(activity, AlertDialogActivity.class);
        intent.putExtra("dialog_data", dialog);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSupportActionBar();
        hideDivider();

        String dialog = getIntent().getStringExtra("dialog_data");
        if (TextUtils.isEmpty(dialog)) {
            finish();
            return;
        }

        DialogModel dialogModel;
        try {
            dialogModel = GsonHelper.getGson().fromJson(dialog, DialogModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        if (dialogModel == null) {
            finish();
            return;
        }

        // Gson leaves a missing boolean as false, so the raw JSON is checked separately and an
        // absent "cancelable" key makes the dialog cancelable. For example, {"title":"Hi"} gives
        // true, while {"cancelable":false} keeps false.
        try {
            JSONObject obj = new JSONObject(dialog);
            if (!obj.has("cancelable")) {
                dialogModel.cancelable = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialogModel.cancelable = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(dialogModel.title)) {
            builder.setTitle(dialogModel.title);
        }

        if (!TextUtils.isEmpty(dialogModel.message)) {
            builder.setMessage(dialogModel.message);
        }
        builder.setCancelable(dialogModel.cancelable);

        // Any dismissal, including the automatic one after a button click, ends the activity, so
        // the activity does not stay open without its dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialog();
            }
        });

        // A single button becomes the positive button. With two or more, the first is negative,
        // the second is positive and any further entries are ignored. A button without a url only
        // closes the dialog.
        if (dialogModel.buttons != null && !dialogModel.buttons.isEmpty()) {
            if (dialogModel.buttons.size() == 1) {
                final DialogButtonModel button = dialogModel.buttons.get(0);
                builder.setPositiveButton(button.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(button.url)) {
                            Utils.openUri(button.url);
                        }
                    }
                });
            } else {
                final DialogButtonModel button = dialogModel.buttons.get(0);
                builder.setNegativeButton(button.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(button.url)) {
                            Utils.openUri(button.url);
                        }
                    }
                });
                final DialogButtonModel button1 = dialogModel.buttons.get(1);
                builder.setPositiveButton(button1.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(button1.url)) {
                            Utils.openUri(button1.url);
                        }
                    }
                });
            }
        }
        builder.show();
    }

    /**
     * Gson fills these fields from the JSON keys title, message, cancelable and buttons.
     */
    static final class DialogModel {
        String title;
        String message;
        boolean cancelable;
        List<DialogButtonModel> buttons;

        public DialogModel() {}
    }

    /**
     * One button: its label and an optional URL to open when it is clicked.
     */
    static final class DialogButtonModel {
        String text;
        String url;

        public DialogButtonModel() {}
    }
}
