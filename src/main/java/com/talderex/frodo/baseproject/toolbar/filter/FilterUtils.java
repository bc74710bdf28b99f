/*
 * Builds a dialog with one text field for naming a custom tag and passes the confirmed text to a
 * TagsFilterView.OnConfirmInput. Cancel does nothing.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagsFilterView;
import com.talderex.frodo.utils.UIUtils;

/**
 * Dialogs of the filter panel.
 */
public class FilterUtils {

    /**
     * Asks for the name of a custom tag; a non-empty, trimmed name goes to the callback.
     */
    public static void showTagNameDialog(Context context, String title, String hint,
                                         final TagsFilterView.OnConfirmInput callback) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(hint);
        // This is the horizontal inset of the field, from UIUtils.dip2px with 20. It is applied
        // after show() and keeps the field's own top and bottom padding.
        int padding = UIUtils.dip2px(context, 20);
        // A null or empty title falls back to the filter_custom_label string.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.filter_custom_label) : title)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // The text is trimmed, so an input of only spaces reaches no one. A null
                    // callback also receives nothing.
                    String name = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(name) && callback != null) {
                        callback.onConfirmInput(name);
                    }
                })
                .create();
        dialog.show();
        editText.setPadding(padding, editText.getPaddingTop(), padding, editText.getPaddingBottom());
    }
}
