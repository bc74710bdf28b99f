/*
 * Fills each view field of REPollView from its layout child by id and clears the fields again on
 * unbind. The one-argument constructor searches the target itself, so lookups run under the
 * editor's own inflated layout. The required-view lookups throw when an id is missing or the view
 * has the wrong type, using the quoted field name in the error message. unbind can succeed only
 * once, because it nulls the stored target before clearing the fields.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.richedit.R;

public class REPollView_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the bound fields; null marks the bindings as cleared.
     */
    private REPollView target;

    public REPollView_ViewBinding(REPollView target) {
        // The target is also the source view, so each id is searched under the editor itself.
        this(target, target);
    }

    public REPollView_ViewBinding(REPollView target, View source) {
        this.target = target;

        // The AsType form also checks the found view against the given class, for fields declared
        // with a narrower type than View.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", CompatScrollView.class);
        // Fields declared as plain View use the lookup without a type check.
        target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
        target.titleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEdit'", EditText.class);
        target.titleCount = Utils.findRequiredViewAsType(source, R.id.title_count, "field 'titleCount'", TextView.class);
        target.titleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
        target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.items_container, "field 'itemsContainer'", LinearLayout.class);
        target.inputContainer = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'inputContainer'", LinearLayout.class);
        target.addItemIcon = Utils.findRequiredView(source, R.id.add_item_icon, "field 'addItemIcon'");
        target.addItemText = Utils.findRequiredViewAsType(source, R.id.add_item_text, "field 'addItemText'", TextView.class);
        target.addItemContainer = Utils.findRequiredViewAsType(source, R.id.add_item_container, "field 'addItemContainer'", LinearLayout.class);
        target.typeItemSingle = Utils.findRequiredViewAsType(source, R.id.type_item_single, "field 'typeItemSingle'", RadioButton.class);
        target.typeItemMulti = Utils.findRequiredViewAsType(source, R.id.type_item_multi, "field 'typeItemMulti'", RadioButton.class);
        target.typeContainer = Utils.findRequiredView(source, R.id.type_container, "field 'typeContainer'");
        target.typeRadioGroup = Utils.findRequiredViewAsType(source, R.id.type_radio_group, "field 'typeRadioGroup'", REPRadioGroup.class);
        target.timeItemDay = Utils.findRequiredViewAsType(source, R.id.time_item_day, "field 'timeItemDay'", RadioButton.class);
        target.timeItemWeek = Utils.findRequiredViewAsType(source, R.id.time_item_week, "field 'timeItemWeek'", RadioButton.class);
        target.timeItemNever = Utils.findRequiredViewAsType(source, R.id.time_item_never, "field 'timeItemNever'", RadioButton.class);
        target.timeItemCustom = Utils.findRequiredViewAsType(source, R.id.time_item_custom, "field 'timeItemCustom'", RadioButton.class);
        target.timeContainer = Utils.findRequiredView(source, R.id.time_container, "field 'timeContainer'");
        target.timeRadioGroup = Utils.findRequiredViewAsType(source, R.id.time_radio_group, "field 'timeRadioGroup'", REPRadioGroup.class);
        target.spaceLayout = Utils.findRequiredView(source, R.id.space, "field 'spaceLayout'");
        target.infoText = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoText'", TextView.class);
        target.infoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'infoContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        REPollView target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the editor holds none of the bound views after unbinding.
        target.rootView = null;
        target.containerView = null;
        target.titleEdit = null;
        target.titleCount = null;
        target.titleContainer = null;
        target.itemsContainer = null;
        target.inputContainer = null;
        target.addItemIcon = null;
        target.addItemText = null;
        target.addItemContainer = null;
        target.typeItemSingle = null;
        target.typeItemMulti = null;
        target.typeContainer = null;
        target.typeRadioGroup = null;
        target.timeItemDay = null;
        target.timeItemWeek = null;
        target.timeItemNever = null;
        target.timeItemCustom = null;
        target.timeContainer = null;
        target.timeRadioGroup = null;
        target.spaceLayout = null;
        target.infoText = null;
        target.infoContainer = null;
    }
}
