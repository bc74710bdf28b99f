package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;

public class MonitoringTextView extends AutoLinkTextView {

    private String type;
    private boolean withCopyright;

    public MonitoringTextView(Context context) {
        super(context);
    }

    public MonitoringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCopyrightInfo(String type, boolean withCopyright) {
        this.type = type;
        this.withCopyright = withCopyright;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.copy) {
            int min = getSelectionStart();
            int max = getSelectionEnd();
            // Only non-empty text with a forward selection is handled here; other copies and all
            // other menu items fall through to the default handling.
            if (!TextUtils.isEmpty(getText().toString())&& max > min) {
                String selectedText = getText().toString().substring(min, max);
                if (TextUtils.isEmpty(selectedText)) {
                    return false;
                }

                StringBuilder builder = new StringBuilder();
                // The notice goes on its own line above the selection; selections of 42 characters
                // or fewer are copied unchanged.
                if (withCopyright && selectedText.length() > 42) {
                    builder.append(getContext().getString(R.string.subject_intro_copy_right, StringUtils.getTypeTitle(getContext(), type)));
                    builder.append("\n");
                    builder.append(selectedText);
                } else {
                    builder.append(selectedText);
                }
                Utils.copyToClipboard(getContext(), builder.toString(), false, null);

                // Returning true tells the system the copy is done, so the default copy does not
                // also run.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
