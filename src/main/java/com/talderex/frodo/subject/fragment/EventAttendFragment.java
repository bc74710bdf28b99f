/*
 * Lets a user mark one event, either by attending with an optional comment, a chosen time and a
 * sign-up form, or by a plain interest mark, and lets them remove an existing mark. bindSubject
 * supplies the event and its Interest, and fetches the Interest when none is given and the user is
 * logged in. onViewCreated then lays out the comment, time picker or form according to markAction.
 * updateAttendViews keeps the views and the action-bar OK button in step with the current
 * Interest. The OK button posts the mark and the delete link removes it; each success stores the
 * returned Interest and reports it through the callback.
 */
package com.talderex.frodo.subject.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.eventform.FormPostData;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Listens for keyboard changes from the root KeyboardRelativeLayout so the bottom bar can be
 * hidden while the user types.
 */
public class EventAttendFragment extends BaseFragment implements KeyboardRelativeLayout.OnKeyBoardChangeListener {

    /**
     * Current mark for the event; it is null until it is passed to bindSubject, fetched, or
     * returned by a successful post, and each of those replaces it.
     */
    Interest interest;
    /**
     * Set only when the bound subject is an Event; every view setup and request path reads it.
     */
    Event event;
    /**
     * Read from the "mark_action" argument in onCreate. The value 3 selects the flow with times,
     * form and attendance post; any other value selects the plain interest mark.
     */
    protected int markAction;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.comment_container)
    View mCommentContainer;

    @BindView(R.id.share_to_status)
    View mShareToStatus;

    @BindView(R.id.bottom_bar)
    View mBottomBar;

    @BindView(R.id.comment_input)
    EditText mCommentInput;

    @BindView(R.id.check_status)
    CheckBox mCheckStatus;

    @BindView(R.id.attend_time_layout)
    LinearLayout mAttendTimeLayout;

    @BindView(R.id.attend_time)
    TextView mAttendTime;

    @BindView(R.id.modify)
    TextView mModify;

    @BindView(R.id.delete_mark)
    TextView mDeleteMark;

    @BindView(R.id.keyboard_layout)
    KeyboardRelativeLayout mKeyboardLayout;

    @BindView(R.id.event_name)
    TextView mEventName;

    @BindView(R.id.event_info)
    TextView mEventInfo;

    @BindView(R.id.join_form_container)
    FrameLayout mJoinFormContainer;

    /**
     * Receives mark results; newInstance sets it directly rather than through arguments, so after
     * a restore onViewStateRestored takes it from the hosting RatingActivity.
     */
    RatingEditFragment.OnSubjectStatusCallback callback;

    /**
     * Selected time as displayed text, paired with selectedIndex; both are written by the
     * default-selection task and the picker dialog.
     */
    String selectedTime = "";

    /**
     * Index into timeOptions and event.availableTimes; -1 means nothing is chosen yet, which makes
     * the attend post send an empty time.
     */
    int selectedIndex = -1;
    /**
     * Formatted copies of event.availableTimes in the same order, so an index into one is valid
     * for the other.
     */
    ArrayList<String> timeOptions = new ArrayList<>();

    private AlertDialog dialog;
    private LegacySubject subject;
    private MenuItem okMenuItem;
    private EventFormFragment formFragment;

    /**
     * Formatting the available times and parsing them back when choosing the default share this
     * pattern and fixed locale, so the text round-trips.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm EEE", Locale.CHINA);

    /**
     * markAction goes into arguments and survives recreation, but the callback lives only in a
     * field.
     */
    public static EventAttendFragment newInstance(RatingEditFragment.OnSubjectStatusCallback
                                                          callback, int markAction) {
        EventAttendFragment fragment = new EventAttendFragment();
        Bundle args = new Bundle();
        args.putInt("mark_action", markAction);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }

    public final void bindSubject(LegacySubject s, Interest interest) {
        subject = s;
        this.interest = interest;
        // A subject that is not an Event leaves event unset, and the hosting activity is finished
        // because nothing here works without an event.
        if (subject instanceof Event) {
            event = (Event) subject;
        }
        if (event == null) {
            getActivity().finish();
            return;
        }

        // With no Interest given, a logged-in user's current mark is fetched by the event URI
        // path; the result is applied only while the fragment is attached, since the views may be
        // gone otherwise.
        if (this.interest == null && FrodoAccountManager.getInstance().isLogin()) {
            HttpRequest.Builder<Interest> builder =
                    SubjectApi.getInterest(Uri.parse(event.uri).getPath());
            builder.listener = new Listener<Interest>() {
                @Override
                public void onSuccess(Interest interest) {
                    if (isAdded()) {
                        EventAttendFragment.this.interest = interest;
                        updateAttendViews(EventAttendFragment.this.interest);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Returns true only once the fragment has been detached, false while it is
                    // attached.
                    return !isAdded();
                }
            };
            // Ties the request to this fragment's lifecycle.
            builder.lifecycleOwner = this;
            builder.submit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            markAction = getArguments().getInt("mark_action");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_attend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Nothing is filled in unless bindSubject stored an Event before the view was created.
        if (event == null) {
            return;
        }
        mKeyboardLayout.setOnKeyBoardChangeListener(this);
        mEventName.setText(event.title);
        mEventInfo.setText(SubjectStrUtils.eventCountText(event));

        if (interest != null) {
            updateAttendViews(interest);
        }

        // Only markAction 3 shows the time row; other actions hide it and fall through to hiding
        // the form container.
        if (markAction != 3) {
            mAttendTimeLayout.setVisibility(View.GONE);
        } else {
            // When a form is needed, the comment and time rows are replaced by an
            // EventFormFragment in the child container. The early return keeps the form container
            // visible.
            if (needsApplyForm(event)) {
                mCommentContainer.setVisibility(View.GONE);
                mAttendTimeLayout.setVisibility(View.GONE);
                mJoinFormContainer.setVisibility(View.VISIBLE);
                formFragment = EventFormFragment.newInstance(event);
                getChildFragmentManager().beginTransaction().replace(R.id.join_form_container, formFragment)
                        .commit();
                return;
            } else {
                mCommentContainer.setVisibility(View.VISIBLE);
                mAttendTimeLayout.setVisibility(View.VISIBLE);
            }

            // With no available times there is nothing to pick, so the time row is hidden.
            if (event.availableTimes == null || event
                    .availableTimes.size() == 0) {
                mAttendTimeLayout.setVisibility(View.GONE);
            } else {
                // An existing attendance shows its stored time read-only; the modify link is
                // hidden so the choice cannot change.
                if (isAttending(interest)) {
                    mModify.setVisibility(View.GONE);
                    mAttendTime.setText(TimeUtils.formatDate
                            (interest.attendTime, dateFormat));
                } else {
                    // timeOptions is cleared first so a re-created view does not append the same
                    // times twice.
                    timeOptions.clear();
                    for (String time : event.availableTimes) {
                        timeOptions.add(TimeUtils.formatDate(time, dateFormat));
                    }

                    // Captured once so every option is compared against the same instant.
                    final Date now = new Date(System.currentTimeMillis());
                    // The default selection is computed on a background task, and the callback
                    // applies the result to the views.
                    TaskBuilder.create(new Callable<Object>() {

                        @Override
                        public Object call() throws Exception {
                            // pick the first time that is still in the future
                            int index = 0;
                            for (String timeOption : timeOptions) {
                                Date date = TimeUtils.parseDate(timeOption, dateFormat);
                                if (date != null && now.before(date)) {
                                    return index;
                                }
                                index++;
                            }
                            // When every option is past or unparsable, the second option is picked
                            // if there are more than two, otherwise the first. Example: three past
                            // times give index 1; two past times give 0.
                            if (timeOptions.size() > 2) {
                                return 1;
                            }
                            return 0;
                        }
                    }, new SimpleTaskCallback() {
                        @Override
                        public void onTaskSuccess(Object data, Bundle extra) {
                            // Skipped if the fragment was detached while the task ran, in which
                            // case selectedIndex and selectedTime keep their initial values.
                            if (isAdded()) {
                                selectedIndex = (Integer) data;
                                selectedTime = timeOptions.get(selectedIndex);
                                mAttendTime.setText(selectedTime);
                            }
                        }
                    }, getActivity()).start();
                }
            }
        }
        // Reached by every path that did not show the form, so the form container is hidden.
        mJoinFormContainer.setVisibility(View.GONE);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored fragment has lost the field-only callback, so a RatingActivity host is taken
        // as the callback.
        if (savedInstanceState != null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof RatingActivity) {
                callback = (RatingActivity) activity;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu, which creates the OK item that updateOkButton needs.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_subject_rating, menu);
        okMenuItem = menu.findItem(R.id.action_ok);
        super.onCreateOptionsMenu(menu, inflater);
        // Earlier updateOkButton calls return without effect because okMenuItem was still null;
        // this call configures the button once the item exists.
        updateOkButton(interest);
    }

    /**
     * Shows the OK action only when the given Interest does not already match markAction, and
     * installs the click handler that posts the mark.
     */
    private void updateOkButton(Interest interest) {
        if (okMenuItem == null) {
            return;
        }
        TextView okButton = (TextView) okMenuItem.getActionView().findViewById(R.id.btn_ok);
        if (okButton == null) {
            return;
        }

        // When the stored status already matches the requested action, the item is hidden because
        // there is nothing to submit.
        boolean attending = MarkHelper.matchesStatus(interest, markAction);

        if (attending) {
            okMenuItem.setVisible(false);
        } else {
            okMenuItem.setVisible(true);
            okButton.setText(R.string.action_ok);
        }
        okButton.setBackgroundResource(R.drawable.btn_solid_yellow_100);
        okButton.setTextColor(Res.getColor(R.color.white));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comments longer than 140 characters are rejected with a message before any
                // request is sent.
                if (mCommentInput.getText().length() > 140) {
                    Toaster.showAltText(getActivity(), getString(R.string
                                    .msg_short_comment_max_length,
                            140), this);
                    return;
                }

                // In the attend flow, a needed form must be fully answered; its answers are then
                // serialised to JSON with Gson and sent with the attendance.
                if (markAction == 3) {
                    String formData = null;
                    if (needsApplyForm(event) && formFragment != null) {
                        if (!formFragment.isAllQuestionsAnswered()) {
                            Toaster.showAltTextRes(getContext(), R.string.event_form_empty_field,
                                    getContext());
                            return;
                        }
                        FormPostData postData = formFragment.buildFormPostData();
                        formData = GsonHelper.getGson().toJson(postData, FormPostData.class);
                    }

                    // A progress dialog is shown only when form data is sent; the request
                    // listeners below dismiss it on success or on error.
                    if (!TextUtils.isEmpty(formData)) {
                        if (getBaseActivity() != null){
                            getBaseActivity().showProgress(R.string.event_form_posting);
                        }
                        Tracker.trackPageView(getContext(), "click_submit_entry_form");
                    }

                    // post interest
                    String eventId = Uri.parse(event.uri).getPath();
                    // attendTime stays empty unless selectedIndex points into availableTimes. For
                    // example, an index of -1 before any default is chosen sends an empty time.
                    String attendTime = "";
                    if (selectedIndex >= 0 && selectedIndex < event.availableTimes.size()) {
                        attendTime = event.availableTimes.get(selectedIndex);
                    }
                    // Copied into a final local so the listener can pass the exact form JSON to
                    // onEventMarked.
                    final String finalFormData = formData;
                    HttpRequest req = SubjectApi.attendEvent(eventId, mCommentInput.getText()
                                    .toString(), attendTime, finalFormData, false, mCheckStatus
                                    .isChecked(), false,
                            new Listener<Interest>() {
                                @Override
                                public void onSuccess(Interest i) {
                                    if (isAdded()) {
                                        // The server's Interest gets the event and the typed
                                        // comment before it is stored, so both the views and the
                                        // callback see them.
                                        i.subject = event;
                                        i.comment = mCommentInput.getText().toString();
                                        EventAttendFragment.this.interest = i;
                                        updateAttendViews(EventAttendFragment.this.interest);
                                        if (callback != null) {
                                            callback.onEventMarked(event, EventAttendFragment
                                                    .this.interest, finalFormData);
                                        }
                                        if (getBaseActivity() != null) {
                                            getBaseActivity().dismissDialog();
                                        }
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    // While attached, the progress dialog is closed and false is
                                    // returned; once detached, true is returned.
                                    if (isAdded()) {
                                        if (getBaseActivity() != null) {
                                            getBaseActivity().dismissDialog();
                                        }
                                        return false;
                                    }
                                    return true;
                                }
                            });
                    // The request is tagged with this fragment and queued through addRequest.
                    req.tag = EventAttendFragment.this;
                    addRequest(req);
                } else {
                    // Other actions post a plain interest mark by event path with the comment and
                    // the share checkbox state; the remaining arguments are fixed values.
                    HttpRequest.Builder<Interest> builder = SubjectApi.markInterest(
                            Uri.parse(event.uri).getPath(), 0, -1, mCommentInput.getText()
                                    .toString(), null, null, false, mCheckStatus.isChecked(),
                            false);

                    builder.listener = new Listener<Interest>() {
                        @Override
                        public void onSuccess(Interest interest) {
                            if (isAdded()) {
                                interest.subject = event;
                                interest.comment = mCommentInput.getText().toString();
                                EventAttendFragment.this.interest = interest;
                                updateAttendViews(EventAttendFragment.this.interest);

                                // The share flag passed to the callback is always true on this
                                // path.
                                if (callback != null) {
                                    callback.onSubjectMarkedWithShare(event, EventAttendFragment
                                            .this.interest, true);
                                }
                            }
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return !isAdded();
                        }
                    };
                    builder.lifecycleOwner = EventAttendFragment.this;
                    builder.submit();
                }
            }
        });
    }

    /**
     * Asks for confirmation first; the unmark request is sent only from the positive button.
     */
    @OnClick(R.id.delete_mark)
    public void onClickDeleteMark() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirm_remove_interest)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HttpRequest.Builder<Interest> builder = SubjectApi
                                .unmarkInterest(Uri.parse(event.uri).getPath());

                        builder.listener = new Listener<Interest>() {
                            @Override
                            public void onSuccess(Interest v) {
                                if (isAdded()) {
                                    Toaster.showTextRes(getActivity(), R.string.msg_succeed_unmark,
                                            AppContext.getApplication());
                                    // The local Interest is cleared in place rather than replaced,
                                    // and the same object is handed to the callback with the event
                                    // reattached.
                                    if (interest != null) {
                                        interest.clear();
                                    }
                                    if (callback != null) {
                                        interest.subject = event;
                                        callback.onSubjectMarked(event, interest);
                                    }
                                }
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                // A failure message is shown only while attached; true is returned
                                // in both cases.
                                if (!isAdded()) {
                                    return true;
                                }
                                Toaster.showAltTwoTextRes(getActivity(), R.string
                                                .msg_failed_unmark,
                                        AppContext.getApplication());
                                return true;
                            }
                        };
                        builder.submit();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Picker changes write straight into selectedIndex and selectedTime, so the previous values
     * are saved first for the cancel button to restore.
     */
    @OnClick(R.id.modify)
    public void onClickModify() {
        final Integer tempSelectedIndex = selectedIndex;
        final String tempSelectedTime = selectedTime;
        View customView = View.inflate(getContext(),
                R.layout.layout_event_attend_time_for_dialog, null);
        NumberPicker numberPicker = (NumberPicker) customView.findViewById(R.id.picker_view);
        // maxValue is the option count; the wheel's maximum is set to the last index only when
        // there are at least two options.
        int maxValue = timeOptions.size();
        if (maxValue > 1) {
            numberPicker.setMaxValue(maxValue - 1);
        }
        // The wheel shows the formatted times, so the change listener reads the selected text back
        // from the displayed values by index.
        numberPicker.setDisplayedValues(timeOptions.toArray(new String[0]));
        numberPicker.setValue(tempSelectedIndex);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                selectedIndex = newVal;
                selectedTime = numberPicker.getDisplayedValues()[newVal];
            }
        });
        // Blocks focus on the wheel's inner text field so values cannot be typed over.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_select_attend_event)
                .setView(customView)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm only updates the label, because selectedIndex and selectedTime
                        // already hold the choice.
                        mAttendTime.setText(selectedTime);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = tempSelectedIndex;
                        selectedTime = tempSelectedTime;
                    }
                }).create();
        dialog.show();
    }

    /**
     * Returns early while the views are not bound, which happens when an Interest arrives before
     * onViewCreated has run.
     */
    final void updateAttendViews(Interest interest) {
        if (mShareToStatus == null) {
            return;
        }
        // When marked, the comment and share row are hidden and the delete link is shown, with its
        // text chosen by markAction, and sharing is unchecked. When unmarked, the share row and
        // comment are shown and sharing is checked by default.
        if (MarkHelper.matchesStatus(interest, markAction)) {
            mShareToStatus.setVisibility(View.GONE);
            mCommentInput.setVisibility(View.GONE);
            mDeleteMark.setVisibility(View.VISIBLE);
            if (markAction == 3) {
                mDeleteMark.setText(R.string.event_quit);
            } else {
                mDeleteMark.setText(R.string.event_wish_cancel);
            }
            mCheckStatus.setChecked(false);
        } else {
            mShareToStatus.setVisibility(View.VISIBLE);
            mDeleteMark.setVisibility(View.GONE);
            mCommentInput.setVisibility(View.VISIBLE);
            mCheckStatus.setChecked(true);
        }
        // Tapping anywhere on the share row toggles the checkbox.
        mShareToStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckStatus.setChecked(!mCheckStatus.isChecked());
            }
        });
        // Keeps the OK action's visibility in step with the new Interest.
        updateOkButton(interest);
    }

    /**
     * True only for a non-null Interest whose status is exactly "attend".
     */
    private static boolean isAttending(Interest interest) {
        return interest != null && !TextUtils.isEmpty(interest.status)
                && interest.status.equals("attend");
    }

    /**
     * A form is needed only when the user is not already attending and the event has an apply
     * table; attendance is read from the interest field, not from the argument.
     */
    private boolean needsApplyForm(Event event) {
        return !isAttending(interest) && event.hasApplyTable();
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -3:
                // keyboard shown: hide the bottom bar and keep the comment input in view
                mBottomBar.setVisibility(View.GONE);
                if (mCommentInput.hasFocus()) {
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so the scroll runs after layout, and it lines the input's
                            // bottom edge up with the bottom of the keyboard-resized layout.
                            mScrollView.scrollTo(0, mCommentInput.getBottom() -
                                    mKeyboardLayout.getMeasuredHeight());
                        }
                    });
                }
                break;
            // The other reported states, -2 and -1, show the bar again; any other value leaves it
            // as it is.
            case -2:
            case -1:
                mBottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onBack() {
        // In the attend flow with a pending form, back asks before leaving because the answers are
        // not saved, and true consumes the press. Yes finishes the activity; no just closes the
        // dialog.
        if (markAction == 3 && event != null
                && needsApplyForm(event)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_hint_title)
                    .setMessage(R.string.dialog_hint_form_not_save)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create().show();
            return true;
        }

        return super.onBack();
    }
}
