/*
 * Provides a layout where the user picks a tip amount from four preset buttons or types a custom
 * one, writes a short description, and toggles a sync flag. onFinishInflate binds the child views,
 * styles the preset labels, sizes the buttons once after the first layout pass, and wires every
 * listener. bind() seeds both the data binding and the three fields admireMoney, desc and
 * syncToDouban. After that, the listeners keep the fields and the binding in step, and the getters
 * read only the fields. bind() must run after inflation, because binding is assigned in
 * onFinishInflate.
 */
package com.talderex.frodo.fangorns.pay.admire;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.pay.R;
import com.talderex.frodo.fangorns.pay.databinding.FragmentAdmireCashBinding;
import com.talderex.frodo.image.ImageLoaderManager;

public class AdmireCashView extends PercentRelativeLayout implements View.OnClickListener {

    /**
     * Stays null until onFinishInflate runs; bind() and every listener dereference it.
     */
    FragmentAdmireCashBinding binding;
    /**
     * Holds 1, 2, 5 or 10 after a preset click, and 0 after clicking the custom option or when the
     * typed text is empty or does not parse.
     */
    float admireMoney;
    /**
     * Set by bind(), or by the description watcher while the field has focus; the watcher only
     * stores text of 50 characters or fewer.
     */
    String desc;
    /**
     * Flipped by each click on the check view and mirrored into the binding.
     */
    boolean syncToDouban;

    public AdmireCashView(Context context) {
        super(context);
    }

    public AdmireCashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = FragmentAdmireCashBinding.bind(this);

        // Each preset label must be non-empty, because styleUnitSpan treats its last character as
        // the unit; an empty label would give a span start of -1.
        styleUnitSpan(binding.admireOne);
        styleUnitSpan(binding.admireTwo);
        styleUnitSpan(binding.admireFive);
        styleUnitSpan(binding.admireTen);
        // Button widths depend on the container's width, which is only known after layout, so the
        // sizing runs once and the listener removes itself first.
        binding.cashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the older name used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    binding.cashContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    binding.cashContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int w = binding.cashContainer.getWidth();
                // For w = 400: margin 20, width 120, width2 150, margin2 (400-120-150-20)/2 = 55.
                // Row one is 120+20+120+20+120 = 400. Row two is 55+120+20+150+55 = 400. Integer
                // division can leave a pixel or two unused.
                int margin = w / 20;
                int width = w * 6 / 20;
                int width2 = 3 * w / 8;
                int margin2 = (w - width - width2 - margin) / 2;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.admireOne.getLayoutParams();
                if (params != null) {
                    params.setMargins(0, 0, margin, margin);
                    params.width = width;
                    binding.admireOne.setLayoutParams(params);
                }

                params = (ViewGroup.MarginLayoutParams) binding.admireTwo.getLayoutParams();
                if (params != null) {
                    params.setMargins(0, 0, margin, margin);
                    params.width = width;
                    binding.admireTwo.setLayoutParams(params);
                }

                params = (ViewGroup.MarginLayoutParams) binding.admireFive.getLayoutParams();
                if (params != null) {
                    // The last button in the first row has no right margin, so the row ends flush
                    // with the container.
                    params.setMargins(0, 0, 0, margin);
                    params.width = width;
                    binding.admireFive.setLayoutParams(params);
                }

                params = (ViewGroup.MarginLayoutParams) binding.admireTen.getLayoutParams();
                if (params != null) {
                    // margin2 on the left of this button and on the right of the custom button
                    // centres the second row.
                    params.setMargins(margin2, 0, margin, 0);
                    params.width = width;
                    binding.admireTen.setLayoutParams(params);
                }

                params = (ViewGroup.MarginLayoutParams) binding.admireOther.getLayoutParams();
                if (params != null) {
                    params.setMargins(0, 0, margin2, 0);
                    params.width = width2;
                    binding.admireOther.setLayoutParams(params);
                }

                params = (ViewGroup.MarginLayoutParams) binding.cashInputContainer.getLayoutParams();
                if (params != null) {
                    params.setMargins(0,0,0,0);
                    params.width = w / 2;
                    binding.cashInputContainer.setLayoutParams(params);
                }
            }
        });
        binding.valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text typed while the field has focus is counted, so text set in code while
                // it is unfocused leaves admireMoney alone. updateSelection is not called here.
                if (binding.valueInput.hasFocus()) {
                    try {
                        String text = s.toString();
                        // For example, "1.5" gives 1.5 and "" gives 0; text such as "." throws and
                        // falls to the catch, which resets the amount to 0.
                        admireMoney = text.isEmpty() ? 0 : Float.parseFloat(text);
                        binding.setAmount(admireMoney);
                    } catch (NumberFormatException e) {
                        admireMoney = 0;
                        binding.setAmount(0);
                    }
                    // Any typed text switches to 25sp bold, and clearing the field returns it to
                    // 18sp normal.
                    binding.valueInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, s.length() > 0 ? 25 : 18);
                    binding.valueInput.setTypeface(null, s.length() > 0 ? Typeface.BOLD : 0);
                }
            }
        });
        binding.descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tip appears when an insertion takes the text past 50 characters and hides
                // when a deletion takes it below 50; at exactly 50 it keeps its state.
                if (count > before) {
                    if (s.length() > 50) {
                        binding.descTips.setVisibility(VISIBLE);
                    }
                } else if (count < before) {
                    if (s.length() < 50) {
                        binding.descTips.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (binding.descInput.hasFocus()) {
                    String desc = s.toString();
                    // For example, pasting 60 characters truncates the text to 50 and puts the
                    // cursor at the end. The setText call re-enters this watcher with 50
                    // characters, which then stores desc. On that pass onTextChanged sees 50
                    // replacing 60, and since 50 is not below 50, the tip stays visible.
                    if (s.length() > 50) {
                        binding.descInput.setText(desc.substring(0, 50));
                        binding.descInput.setSelection(50);
                    } else {
                        AdmireCashView.this.desc = desc;
                        binding.setCashValue(desc);
                    }
                }
            }
        });
        binding.descInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because the watcher caps stored text at 50, the error branch is reachable only
                // when bind() supplied a longer cashValue. Otherwise the editor collapses back to
                // the label. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(desc) && desc.length() > 50) {
                        Toaster.showError(getContext(), getContext().getString(R.string.admire_max_desc, 50), this);
                    } else {
                        Utils.hideSoftInput(binding.descInput);
                        binding.descInput.setVisibility(GONE);
                        binding.descDivider.setVisibility(GONE);
                        binding.cashLabel.setVisibility(VISIBLE);
                        binding.descTips.setVisibility(INVISIBLE);
                        binding.valueInput.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        binding.descInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus performs the same length check and collapse as the Done action, but
                // does not clear focus from the amount field.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(desc) && desc.length() > 50) {
                        Toaster.showError(getContext(), getContext().getString(R.string.admire_max_desc, 50), this);
                    } else {
                        Utils.hideSoftInput(binding.descInput);
                        binding.descInput.setVisibility(GONE);
                        binding.descDivider.setVisibility(GONE);
                        binding.cashLabel.setVisibility(VISIBLE);
                        binding.descTips.setVisibility(INVISIBLE);
                    }
                }
            }
        });
        binding.admireOne.setOnClickListener(this);
        binding.admireTwo.setOnClickListener(this);
        binding.admireFive.setOnClickListener(this);
        binding.admireTen.setOnClickListener(this);
        binding.admireOther.setOnClickListener(this);
        binding.cashLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the label for the editor and restores desc with the cursor at its end. The
                // editor may not have focus yet when setText runs, and the watcher ignores changes
                // made without focus.
                binding.cashLabel.setVisibility(GONE);
                binding.descInput.setVisibility(VISIBLE);
                binding.descDivider.setVisibility(VISIBLE);
                binding.descInput.setText(desc);
                if (!TextUtils.isEmpty(desc)) {
                    binding.descInput.setSelection(desc.length());
                }
                Utils.showSoftInput(binding.descInput);
            }
        });
        binding.cashCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncToDouban = !syncToDouban;
                binding.setSelected(syncToDouban);
            }
        });
    }

    /**
     * Seeds both the binding and the fields, so the getters return the given values before any
     * user interaction. It then highlights the preset that matches money.
     */
    public final void bind(AdmireCashInterface cashCallback, String text, String imageType, String imageId,
                           boolean selected, boolean showCashInput, float money, String cashValue) {

        binding.setCallback(cashCallback);
        binding.setDescription(text);
        binding.setSelected(selected);
        binding.setShowCashInput(showCashInput);
        binding.setAmount(money);
        binding.setCashValue(cashValue);
        admireMoney = money;
        syncToDouban = selected;
        desc = cashValue;

        // The second argument to into is null.
        ImageLoaderManager.loadAvatar(imageType, imageId).into(binding.avatar, null);
        updateSelection();
    }

    /**
     * Gives the last character the unit style and all earlier characters the value style; for a
     * label of length 3, characters 0–1 get the value style and character 2 gets the unit style.
     */
    private void styleUnitSpan(TextView tv) {
        CharSequence text = tv.getText();
        SpannableString ss = new SpannableString(text);
        TextAppearanceSpan unitStyle = new TextAppearanceSpan(getContext(), R.style.AdmireCashUnit);
        TextAppearanceSpan valueStyle = new TextAppearanceSpan(getContext(), R.style.AdmireCashValue);
        ss.setSpan(unitStyle, text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(valueStyle, 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    private void updateSelection() {
        // The exact float comparisons hold because the presets assign whole numbers; any other
        // amount, including 0, leaves all four buttons unselected.
        if (admireMoney == 1) {
            binding.admireOne.setSelected(true);
            binding.admireTwo.setSelected(false);
            binding.admireFive.setSelected(false);
            binding.admireTen.setSelected(false);
        } else if (admireMoney == 2) {
            binding.admireOne.setSelected(false);
            binding.admireTwo.setSelected(true);
            binding.admireFive.setSelected(false);
            binding.admireTen.setSelected(false);
        } else if (admireMoney == 5) {
            binding.admireOne.setSelected(false);
            binding.admireTwo.setSelected(false);
            binding.admireFive.setSelected(true);
            binding.admireTen.setSelected(false);
        } else if (admireMoney == 10) {
            binding.admireOne.setSelected(false);
            binding.admireTwo.setSelected(false);
            binding.admireFive.setSelected(false);
            binding.admireTen.setSelected(true);
        } else {
            binding.admireOne.setSelected(false);
            binding.admireTwo.setSelected(false);
            binding.admireFive.setSelected(false);
            binding.admireTen.setSelected(false);
        }
    }

    /**
     * The getters return field values only and never read the binding.
     */
    public float getAdmireMoney() {
        return admireMoney;
    }

    public String getDesc() {
        return desc;
    }

    public boolean getSyncToDouban() {
        return syncToDouban;
    }

    @Override
    public void onClick(View v) {
        // A preset click sets its amount. The custom option resets the amount to 0, hides all five
        // buttons, and shows the input with the keyboard; no method in this class makes those
        // buttons visible again.
        if (v == binding.admireOne) {
            admireMoney = 1;
            binding.setAmount(admireMoney);
        } else if (v == binding.admireTwo) {
            admireMoney = 2;
            binding.setAmount(admireMoney);
        } else if (v == binding.admireFive) {
            admireMoney = 5;
            binding.setAmount(admireMoney);
        } else if (v == binding.admireTen) {
            admireMoney = 10;
            binding.setAmount(admireMoney);
        } else if (v == binding.admireOther) {
            admireMoney = 0;
            binding.setAmount(admireMoney);

            binding.admireOne.setVisibility(GONE);
            binding.admireTwo.setVisibility(GONE);
            binding.admireFive.setVisibility(GONE);
            binding.admireTen.setVisibility(GONE);
            binding.admireOther.setVisibility(GONE);

            binding.cashInputContainer.setVisibility(VISIBLE);
            Utils.showSoftInput(binding.valueInput);
        }
        updateSelection();
    }

}
