/*
 * A frame layout that inflates a poll editor: a title field, a list of choice rows kept between
 * two and twenty, a single/multi type group and an expiry group. setup inflates and binds the
 * views, then builds the title and the first rows and wires the listeners; the init steps need the
 * bound fields, so this order is required. addChoiceItem and updateChoiceItems add and re-wire
 * rows, and after each count change they update the add button and clamp the multi-choice index.
 * typeMultiIndex, timeCustomValue and the two last-checked ids are shared between the radio
 * listeners and the dialogs, which use them to label buttons or restore a checked button.
 * collectData reads the form into REPollData, and getData also rejects a blank title or fewer than
 * two filled rows.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.utils.LogUtils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeDialogFragment;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jodd.datetime.JDateTime;

public class REPollView extends FrameLayout {
    private static final String TAG = "REPollView";

    /**
     * Title length budget; the counter shows this minus the current text length.
     */
    private static final int TITLE_MAX_LENGTH = 25;
    /**
     * Per-choice length budget, used the same way by each row's counter.
     */
    private static final int TEXT_MAX_LENGTH = 15;
    /**
     * Upper bound on choice rows, checked by the add click handler and by updateAddChoiceButton.
     */
    private static final int CHOICE_COUNT_MAX = 20;

    @BindView(R.id.root)
    CompatScrollView rootView;
    @BindView(R.id.container)
    View containerView;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.title_count)
    TextView titleCount;
    @BindView(R.id.title_container)
    View titleContainer;
    @BindView(R.id.items_container)
    LinearLayout itemsContainer;
    @BindView(R.id.input_container)
    LinearLayout inputContainer;
    @BindView(R.id.add_item_icon)
    View addItemIcon;
    @BindView(R.id.add_item_text)
    TextView addItemText;
    @BindView(R.id.add_item_container)
    LinearLayout addItemContainer;
    @BindView(R.id.type_item_single)
    RadioButton typeItemSingle;
    @BindView(R.id.type_item_multi)
    RadioButton typeItemMulti;
    @BindView(R.id.type_container)
    View typeContainer;
    @BindView(R.id.type_radio_group)
    REPRadioGroup typeRadioGroup;
    @BindView(R.id.time_item_day)
    RadioButton timeItemDay;
    @BindView(R.id.time_item_week)
    RadioButton timeItemWeek;
    @BindView(R.id.time_item_never)
    RadioButton timeItemNever;
    @BindView(R.id.time_item_custom)
    RadioButton timeItemCustom;
    @BindView(R.id.time_container)
    View timeContainer;
    @BindView(R.id.time_radio_group)
    REPRadioGroup timeRadioGroup;
    @BindView(R.id.space)
    View spaceLayout;
    @BindView(R.id.info)
    TextView infoText;
    @BindView(R.id.info_container)
    LinearLayout infoContainer;

    /**
     * Zero-based index into the multi-choice dialog list, where index i means "up to i+2 choices",
     * or -1 when none is chosen; for example, index 1 gives the label and limit 3.
     */
    private int typeMultiIndex = -1;

    /**
     * Expiry picked in the date picker; it is null until a date is set, and it is reset to null
     * whenever a non-custom time option is checked.
     */
    private Date timeCustomValue = null;

    /**
     * Last checked type id other than multi, re-checked when the type dialog is cancelled.
     */
    private int lastTypeCheckedId = -1;

    /**
     * Last checked time id other than custom, re-checked when the date picker is cancelled.
     */
    private int lastTimeCheckedId = -1;

    public REPollView(Context context) {
        super(context);
        setup(context, null);
    }

    public REPollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public REPollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's views become children of this view; binding must
        // come next so the fields are set before the init methods use them.
        LayoutInflater.from(context).inflate(R.layout.view_poll_editor, this, true);
        ButterKnife.bind(this, this);
        initTitleItem();
        initChoiceItems();
        setListeners();
    }

    private void initTitleItem() {
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // For example, 22 typed characters leave 3, which is not above 3, so the counter
                // switches to the warning colour.
                int left = TITLE_MAX_LENGTH - editable.length();
                titleCount.setText(String.valueOf(left));
                titleCount.setTextColor(left > 3
                        ? getResources().getColor(R.color.douban_gray_55_percent)
                        : getResources().getColor(R.color.douban_yellow)); // 只剩3个字时, 变色警告
            }
        });
        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() { // 获取到焦点时, 显示剩余字数提示；失去焦点时, 不显示
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                titleCount.setVisibility(hasFocus ? VISIBLE : GONE);
            }
        });
        titleEdit.requestFocus(); // 申请焦点, 默认选用
    }

    private void initChoiceItems() {
        // The form starts with two rows, the minimum the delete handler keeps; passing false skips
        // focus styling because no row has been focused yet.
        addChoiceItem(false);
        addChoiceItem(false);
        updateChoiceItems(false);
    }

    /**
     * child is one inflated row, so each lookup is scoped to that row's own views.
     */
    private void updateChoiceItemOnFocusChange(View child, boolean hasFocus) {
        View inputContainer = child.findViewById(R.id.item_container);
        child.findViewById(R.id.item_edit);
        TextView count = (TextView) child.findViewById(R.id.item_count);
        View delete = child.findViewById(R.id.item_delete);

        count.setVisibility(hasFocus ? VISIBLE : GONE); // 选中时显示字数, 删除按钮 同理
        delete.setVisibility(hasFocus ? VISIBLE : GONE);
        inputContainer.setBackgroundResource(hasFocus
                ? R.drawable.poll_editor_item_edit_text_bg_focused
                : R.drawable.poll_editor_item_edit_text_bg_default); // 选中时显示背景框线
    }

    private void addChoiceItem(boolean focus) {
        // The row is inflated without attaching and then added with fresh MarginLayoutParams,
        // which updateChoiceItems later casts to set the top margin.
        View child = LayoutInflater.from(getContext()).inflate(R.layout.view_poll_editor_item, itemsContainer, false);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        itemsContainer.addView(child, layoutParams); // 将此选项item添加为子View, 并设置LayoutParams

        View editText = child.findViewById(R.id.item_edit);
        // Only the add-button path passes true, so a new row takes focus while the initial rows do
        // not.
        if (focus) { // 设置焦点
            editText.requestFocus();
        }
    }

    /**
     * Runs over every row after each add or delete, so the margins, hints and listeners follow
     * each row's current position.
     */
    private void updateChoiceItems(boolean focus) {
        final int count = itemsContainer.getChildCount(); // 获取子View数目, 子View:选项item
        for (int i = 0; i < count; i++) {
            final View child = itemsContainer.getChildAt(i);
            ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.poll_editor_padding);

            final EditText editText = (EditText) child.findViewById(R.id.item_edit);
            final TextView editCount = (TextView) child.findViewById(R.id.item_count);
            final View delete = child.findViewById(R.id.item_delete);
            // Position 1 (the second row) uses its own hint; the others get the position plus one,
            // so the third row (i = 2) is numbered 3.
            if (i == 1) {
                editText.setHint(getResources().getString(R.string.poll_editor_item_hint_special)); // 数字1的编号比较特别
            } else {
                editText.setHint(getResources().getString(R.string.poll_editor_item_hint, i + 1)); // 其余数字序号
            }

            // After an add, focus has just moved to the new row, so each row's styling is synced
            // to its actual focus state.
            if (focus) {
                updateChoiceItemOnFocusChange(child, editText.hasFocus());
            }
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) { // 与前面gettitle类似
                    int left = TEXT_MAX_LENGTH - editable.length();
                    editCount.setText(String.valueOf(left));
                    editCount.setTextColor(left > 3
                            ? getResources().getColor(R.color.douban_gray_55_percent)
                            : getResources().getColor(R.color.douban_yellow));
                }
            });
            editText.setOnFocusChangeListener(new OnFocusChangeListener() { // 焦点监听
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    updateChoiceItemOnFocusChange(child, hasFocus);
                }
            });
            delete.setOnClickListener(new OnClickListener() { // 删除时, 不能少于2个
                @Override
                public void onClick(View view) {
                    // After a removal, the rows are processed again to renumber the hints and to
                    // clamp the multi index to the new count.
                    if (itemsContainer.getChildCount() > 2) {
                        itemsContainer.removeView(child);
                        updateChoiceItems(false);
                    }
                }
            });
        }

        // Example: with 5 rows and index 3 (limit 5), a delete leaves 4 rows, so fixTypeMultiIndex
        // clamps the index to 2 (limit 4).
        updateAddChoiceButton();
        fixTypeMultiIndex();
    }

    private void setListeners() {
        rootView.setOnScrollListener(new CompatScrollView.SimpleOnScrollListener() { // 滚动监听
            @Override
            public void onScrollStarted(ScrollView scrollView) {
                hideSoftKeyboard();
            }
        });
        containerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) { // 此处填充为空了

            }
        });
        addItemContainer.setOnClickListener(new OnClickListener() { // 添加按钮, 最多20个
            @Override
            public void onClick(View view) {
                // At the cap, the button is refreshed instead, which disables it.
                if (itemsContainer.getChildCount() < CHOICE_COUNT_MAX) {
                    addChoiceItem(true);
                    updateChoiceItems(true);
                } else {
                    updateAddChoiceButton();
                }
            }
        });
        typeRadioGroup.setOnCheckedChangeListener(new REPRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(REPRadioGroup group, int checkedId) {
                // Checking multi is handled by the click listener below, which opens the dialog;
                // only the other options reset the index and are remembered for restoring.
                if (checkedId != typeItemMulti.getId()) { // 非多选, 则表示单选
                    typeMultiIndex = -1;
                    lastTypeCheckedId = checkedId;
                    updateTypeMultiButton();
                }
            }
        });
        typeItemMulti.setOnClickListener(new OnClickListener() { // 多选类型
            @Override
            public void onClick(View view) {
                showTypeChooseDialog();
            }
        });
        timeRadioGroup.setOnCheckedChangeListener(new REPRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(REPRadioGroup group, int checkedId) {
                // Same pattern as the type group: only non-custom options clear the custom date
                // and are remembered for restoring.
                if (checkedId != timeItemCustom.getId()) {
                    timeCustomValue = null;
                    lastTimeCheckedId = checkedId;
                    updateTimeCustomButton();
                }
            }
        });
        timeItemCustom.setOnClickListener(new OnClickListener() { // 更改时间
            @Override
            public void onClick(View view) {
                showTimeChooseDialog();
            }
        });

        // Type restores fall back to single; time restores use the current checked option unless
        // it is none (-1) or custom, in which case they fall back to never.
        lastTypeCheckedId = typeItemSingle.getId();
        int initialTimeId = timeRadioGroup.getCheckedId();
        lastTimeCheckedId = (initialTimeId != -1 && initialTimeId != timeItemCustom.getId())
                ? initialTimeId : timeItemNever.getId();
    }

    // 从0为起始 到count-2 标记是第几选项
    private String getTypeMultiItem(int index) {
        // An index is labelled index+2, the same offset getLimit adds, so both must change together.
        return getResources().getString(R.string.poll_editor_type_multi_item, index + 2);
    }

    /**
     * The dialog lists one entry fewer than there are rows, so max - 1 is the highest valid index;
     * -1 is left untouched.
     */
    private void fixTypeMultiIndex() {
        final int max = itemsContainer.getChildCount() - 1;
        if (typeMultiIndex != -1 && typeMultiIndex > max - 1) { //最后一个选项
            typeMultiIndex = max - 1; // 将multiIndex设为max-1
            updateTypeMultiButton();
        }
    }

    private void setTypeMultiIndex(int index) {
        typeMultiIndex = index;
        fixTypeMultiIndex();
    }

    private void updateAddChoiceButton() {
        if (itemsContainer.getChildCount() >= CHOICE_COUNT_MAX) {
            addItemText.setText(getResources().getString(R.string.poll_editor_add_item_max, CHOICE_COUNT_MAX));
            addItemText.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
            addItemIcon.setVisibility(View.GONE);
            addItemContainer.setEnabled(false);
        } else {
            addItemText.setText(R.string.ic_add_s_green100);
            addItemText.setTextColor(getResources().getColor(R.color.douban_green));
            addItemIcon.setVisibility(View.VISIBLE);
            addItemContainer.setEnabled(true);
        }
    }

    private void updateTypeMultiButton() {
        // The count label is shown only while multi is checked and an index is set; otherwise the
        // button shows the generic text.
        if (typeRadioGroup.getCheckedId() == typeItemMulti.getId() && typeMultiIndex != -1) {
            typeItemMulti.setText(getTypeMultiItem(typeMultiIndex));
        } else {
            typeItemMulti.setText(R.string.poll_editor_type_multi);
        }
    }

    private void updateTimeCustomButton() {
        if (timeRadioGroup.getCheckedId() == timeItemCustom.getId() && timeCustomValue != null) {
            // The pattern shows month, day, 24-hour hour and minute.
            SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 H时 m分", Locale.US);
            timeItemCustom.setText(dateFormat.format(timeCustomValue));
        } else {
            timeItemCustom.setText(R.string.poll_editor_time_custom);
        }
    }

    private void showTypeChooseDialog() {
        // For example, 4 rows give 3 entries with indexes 0 to 2, labelled 2, 3 and 4.
        final int count = itemsContainer.getChildCount() - 1;
        final String[] items = new String[count];

        for (int i = 0; i < count; i++) {
            items[i] = getTypeMultiItem(i); // 标记选项数目
        }

        int checkedItem = typeMultiIndex; // 超出范围时, 默认选中中间一项
        // For example, with 5 rows (count 4) and no index yet, entry 2 (label 4) is preselected.
        checkedItem = (checkedItem < 0 || checkedItem >= count) ? (count / 2) : checkedItem;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final int finalCheckedItem = checkedItem;
        DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) { // 点选即存储which
                // Each tap stores and clamps the index at once, so it takes effect before OK is
                // pressed.
                setTypeMultiIndex(which);
            }
        };
        // 单选列表
        dialogBuilder.setSingleChoiceItems(items, checkedItem, itemListener);
        // The dialog can close only through OK or Cancel, so one of the two state handlers always
        // runs.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.poll_editor_type_choose_title); // title为最多多少选项
        dialogBuilder.setPositiveButton(R.string.poll_editor_ok, new DialogInterface.OnClickListener() { // 确认按钮
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // If OK is pressed without a tap, the index is still -1, so the preselected
                // default is stored.
                if (typeMultiIndex == -1) {
                    setTypeMultiIndex(finalCheckedItem);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.poll_editor_cancel, new DialogInterface.OnClickListener() { // 取消按钮
            @Override
            public void onClick(DialogInterface dialogInterface, int which) { // 状态复原
                // Re-checks the option remembered by the group listener, which moves the check off
                // multi.
                RadioButton restoredButton = (RadioButton) typeRadioGroup.findViewById(lastTypeCheckedId);
                if (restoredButton != null) {
                    restoredButton.setChecked(true);
                }
            }
        });
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs after either button, so the multi label always matches the final index and
                // checked state.
                updateTypeMultiButton();
            }
        });
        dialogBuilder.create().show(); // 显示
    }

    private void showTimeChooseDialog() {
        Date now = new Date();
        // The cast requires this view to be hosted directly in a FragmentActivity context, or it
        // throws ClassCastException.
        FragmentActivity activity = (FragmentActivity) getContext();
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(activity.getSupportFragmentManager());
        // The window starts 10 minutes from now and ends one year out; the picker opens seven days
        // ahead at 23:30.
        builder.minDate = new JDateTime(now).addMinute(10).convertToDate();
        builder.maxDate = new JDateTime(now).addYear(1).convertToDate();
        builder.initialDate = new JDateTime(now).addDay(7).setTime(23, 30, 0, 0).convertToDate();
        builder.isClientSpecified24HourTime = true;
        builder.is24HourTime = true;
        builder.listener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // The custom button stays checked and is relabelled with the chosen date.
                timeCustomValue = date;
                updateTimeCustomButton(); // 状态标识
            }

            @Override
            public void onDateTimeCancel() {
                // On cancel, the remembered option is checked again and the custom label returns
                // to its generic text.
                RadioButton restoredButton = (RadioButton) timeRadioGroup.findViewById(lastTimeCheckedId);
                if (restoredButton != null) {
                    restoredButton.setChecked(true);
                }
                updateTimeCustomButton();
            }
        };

        // The builder's values are copied into the picker, and then passed to the dialog fragment,
        // which is shown under a fixed tag.
        SlideDateTimePicker picker = new SlideDateTimePicker(builder.fragmentManager);
        picker.listener = builder.listener;
        picker.initialDate = builder.initialDate;
        picker.minDate = builder.minDate;
        picker.maxDate = builder.maxDate;
        SlideDateTimePicker.setIsClientSpecified24HourTime(picker, builder.isClientSpecified24HourTime);
        boolean is24HourTime = builder.is24HourTime;
        picker.isClientSpecified24HourTime = true;
        picker.is24HourTime = is24HourTime;
        picker.theme = builder.theme;
        picker.indicatorColor = builder.indicatorColor;
        if (picker.listener == null) {
            throw new NullPointerException("Attempting to bind null listener to SlideDateTimePicker");
        }
        // A null initial date falls back to the current time.
        if (picker.initialDate == null) {
            picker.initialDate = new Date();
        }
        SlideDateTimeDialogFragment.newInstance(picker.listener, picker.initialDate, picker.minDate, picker.maxDate, picker.isClientSpecified24HourTime, picker.is24HourTime, picker.theme, picker.indicatorColor)
                .show(picker.fragmentManager, "tagSlideDateTimeDialogFragment");
    }

    public REPollData getData() {
        REPollData data = collectData();
        // Returns null after a toast when the title is blank or fewer than two rows are filled;
        // for example, three rows with only one filled are rejected.
        if (TextUtils.isEmpty(data.title)) {
            Toaster.showToast(getContext(), R.string.poll_editor_done_title_warning, getContext());
            return null;
        } else if (data.items == null || data.items.size() < 2) {
            Toaster.showToast(getContext(), R.string.poll_editor_done_length_warning, getContext());
            return null;
        }
        return data;
    }

    public REPollData collectData() {
        REPollData pollData = new REPollData();

        // Trimmed, so a title made only of whitespace counts as empty.
        pollData.title = titleEdit.getText().toString().trim();

        final int count = itemsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = itemsContainer.getChildAt(i);
            final EditText editText = (EditText) child.findViewById(R.id.item_edit);
            String item = editText.getText().toString().trim();
            // Empty rows are skipped, so the item count can be lower than the row count.
            if (!TextUtils.isEmpty(item)) {
                pollData.addItem(item);
            } // ignore empty item
        }

        // The limit is capped by the filled count; for example, index 3 (limit 5) with only 3
        // filled items gives 3.
        pollData.limit = getLimit(pollData.getItemCount());

        // Day and week expiries are computed relative to the moment of collection.
        pollData.expire = getExpire();

        LogUtils.log(TAG, "collectData " + pollData);

        return pollData;
    }

    // limit表示多选数量
    private int getLimit(int maxLimit) {
        int checkedId = typeRadioGroup.getCheckedId();
        int limit = 1;
        // The checked id is compared against the layout ids directly.
        if (checkedId == R.id.type_item_single) {
            limit = 1;
        } else if (checkedId == R.id.type_item_multi) {
            limit = typeMultiIndex + 2;
        } else {
            LogUtils.d(TAG, "getLimit no limit, something wrong.");
        }

        int result = limit > maxLimit ? maxLimit : limit;
        // With no items, maxLimit is 0, so the result would be 0 and is raised to 1; the same
        // floor covers multi with index -1 (-1 + 2 = 1).
        return result > 0 ? result : 1;
    }

    private Date getExpire() {
        int checkedId = timeRadioGroup.getCheckedId();
        Date expire = null;
        if (checkedId == R.id.time_item_day) {
            expire = new JDateTime().addDay(1).convertToDate();
        } else if (checkedId == R.id.time_item_week) {
            expire = new JDateTime().addDay(7).convertToDate();
        } else if (checkedId == R.id.time_item_never) {
            expire = null;
        } else if (checkedId == R.id.time_item_custom) {
            // This is null if the custom option is checked but no date was set.
            expire = timeCustomValue;
        } else {
            // An unknown or missing selection leaves null, the same value as never.
            LogUtils.d(TAG, "getExpire no date, something wrong.");
        }

        return expire;
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method reports it is taking text, using this
        // view's window token.
        if (imm != null && imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * A no-op base, so the listeners override only afterTextChanged.
     */
    abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
