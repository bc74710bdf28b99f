/*
 * Shows a dialog that asks the user to pick a reason from a radio list, where the last entry
 * stands for a free-text reason typed into an edit box. The constructor inflates and binds the
 * layout, adds one radio button per reason tagged with its index, and wires the listeners: a
 * selection change updates selectedIndex and selectedReason and toggles the edit box. Confirming
 * calls the listener with the index as a string and the chosen text, or with an empty id and the
 * typed text when the last entry is chosen. The public listener field must be set before
 * confirming, or the click does nothing.
 */
package com.talderex.frodo.group.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class ReasonSelectDialog {

    private AlertDialog dialog;

    private Context context;

    public interface ReasonSelectDialogListener {
        void onReasonSelected(String reasonId, String reason);
    }

    private String[] reasons;

    /**
     * Starts as the first reason, set at the end of the constructor, together with selectedIndex
     * 0, so confirming before touching the radio group reports entry 0.
     */
    private String selectedReason = "";

    private int selectedIndex = 0;

    public ReasonSelectDialogListener listener;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.edit_text)
    EditText mEditText;

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    @BindView(R.id.sure)
    Button mPositionButton;

    @BindView(R.id.cancel)
    Button mNegativeButton;

    @SuppressLint("InflateParams")
    public ReasonSelectDialog (Context context, String[] reasonArray) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_reason_select_dialog, null);
        // Must run before any of the bound fields below are used.
        ButterKnife.bind(this, view);
        mTitle.setText(context.getString(R.string.dialog_title_delete_group_topic_reason));
        mEditText.setHint(context.getString(R.string.dialog_hint_delete_group_topic_reason));
        dialog =  new AlertDialog.Builder(this.context).setView(view).create();
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A null or empty array falls back to the reasons in the resource array.
        if (reasonArray != null) {
            reasons = reasonArray;
        }
        if (reasons == null || reasons.length == 0) {
            reasons = context.getResources().getStringArray(R.array.group_topic_delete_reasons);
        }

        for (int index = 0; index < reasons.length; index ++) {
            String reason = reasons[index];
            AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, UIUtils.dp2px(context, 15),0,0);
            radioButton.setTextColor(Res.getColor(R.color.common_title_color_new));
            radioButton.setTextSize(15);
            radioButton.setText(reason);
            // The tag is the index read back in the checked listener; it ties each button to its
            // position in reasons.
            radioButton.setTag(index);
            mRadioGroup.addView(radioButton, params);
        }
        mPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a single reason, index 0 is also the last index, so the free-text
                    // branch applies from the start.
                    if (selectedIndex != (reasons.length - 1)) {
                        listener.onReasonSelected(String.valueOf(selectedIndex), selectedReason);
                        dialog.dismiss();
                    } else if (selectedIndex == reasons.length - 1) {
                        // An empty edit box keeps the dialog open and calls no listener.
                        if (!mEditText.getText().toString().equals("")) {
                            listener.onReasonSelected("", mEditText.getText().toString());
                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables confirm only while the box holds text.
                if (mEditText.getText().toString().equals("")) {
                    setPositiveEnabled(false);
                } else {
                    setPositiveEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is centred and as wide as the screen width less UIUtils.dp2px(160); its
        // height follows the content.
        int windowWidth = UIUtils.getScreenWidth(this.context) -  UIUtils.dp2px(this.context, 160);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = windowWidth;
        window.setAttributes(attributes);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = group.findViewById(checkedId);
                selectedReason = button.getText().toString();
                selectedIndex = (Integer) button.getTag();
                // Choosing any entry but the last hides and disables the edit box. Choosing the
                // last shows the box, asks for the soft keyboard and leaves confirm enabled only
                // if text is already there.
                if (selectedIndex != reasons.length - 1) {
                    mEditText.setEnabled(false);
                    mEditText.setVisibility(View.GONE);
                    setPositiveEnabled(true);
                } else {
                    mEditText.setEnabled(true);
                    mEditText.setVisibility(View.VISIBLE);
                    Utils.showSoftInput2(mEditText);
                    if (mEditText.getText().toString().equals("")) {
                        setPositiveEnabled(false);
                    } else {
                        setPositiveEnabled(true);
                    }
                }
            }
        });
        selectedReason = reasons[0];
    }

    public final void show() {
        if (dialog == null) {
            return;
        }
        dialog.show();
        // let the edit text receive focus and bring up the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public final void setPositiveEnabled(boolean isEnabled) {
        // Only clickability and text colour change; the button view itself stays enabled.
        mPositionButton.setClickable(isEnabled);
        if (isEnabled) {
            mPositionButton.setTextColor(ContextCompat.getColor(context, R.color.douban_green));
        } else {
            mPositionButton.setTextColor(ContextCompat.getColor(context, R.color.common_info_color));
        }
    }
}
