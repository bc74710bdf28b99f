/*
 * A FlowLayout whose children act as one radio group, which a FlowLayout does not do by itself.
 * After inflation it records the button checked in XML and attaches a listener to each child. When
 * a child becomes checked with a new id, updateRadioButtons stores that id and unchecks the
 * others, and the group listener is given the current checkedId. Every child must be a RadioButton
 * or the casts throw; children added after inflation get no listener, because setupRadioButtons
 * runs only from onFinishInflate.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.nex3z.flowlayout.FlowLayout;

public class REPRadioGroup extends FlowLayout {
    /**
     * -1 means no button is checked.
     */
    private int checkedId = -1;
    private OnCheckedChangeListener onCheckedChangeListener;
    private static final String TAG = "REPollView";

    public REPRadioGroup(Context context) {
        super(context);
        setup(context, null);
    }
    public REPRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Only checks the matching child; the listener installed at inflation then unchecks the rest
     * and updates checkedId. An id with no matching child changes nothing.
     */
    public void check(int id) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton rb = (RadioButton) getChildAt(i);
            if (rb.getId() == id) {
                rb.setChecked(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupRadioButtons();
    }

    private void setup(Context context, AttributeSet attrs) {
    }

    private void setupRadioButtons() {
        int childCount = getChildCount();
        for (int i=0; i<childCount; i++) {
            RadioButton radioButton = (RadioButton) getChildAt(i);
            // If several children are checked in XML, the last one in child order wins.
            if (radioButton.isChecked()) {
                checkedId = radioButton.getId();
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    int id = compoundButton.getId();
                    // Unchecks caused by updateRadioButtons arrive with checked false and are
                    // skipped here, so the loop does not re-enter.
                    if (checked && id != checkedId) {
                        updateRadioButtons(id);
                    }

                    // Fires for every change, unchecks included, always with the group's
                    // checkedId: checking B while A is checked calls it once for A's uncheck and
                    // once for B, both with B's id.
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(REPRadioGroup.this, checkedId);
                    }
                }
            });
        }
    }

    private void updateRadioButtons(int checkedId) {
        // Stored before unchecking, because setChecked(false) fires the other buttons' listeners
        // synchronously and they report this field.
        this.checkedId = checkedId;
        int childCount = getChildCount();
        for (int i=0; i<childCount; i++) {
            RadioButton rb = (RadioButton) getChildAt(i);
            if (rb.getId() != checkedId) {
                rb.setChecked(false);
            }
        }
    }

    @Override
    public String toString() {
        // Shows the view id as type/name, or as the bare number when it is not a resource.
        return "REPRadioGroup(" + REPollUtils.getNameById(getContext(), getId()) + ")";
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(REPRadioGroup group, int checkedId);
    }
}
