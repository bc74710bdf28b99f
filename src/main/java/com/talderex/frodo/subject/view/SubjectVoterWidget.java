/*
 * Shows a poll's options as tappable chips in a flow layout and sends vote, unvote and delete
 * requests for them. bindOptions rebuilds every chip from the options list. The response listener
 * classes in this package write the widget's package-private fields and then call bindOptions
 * again, so the list, the voted and hasOwnOption flags and the requesting flag are state shared
 * between them. The requesting flag blocks new requests until a response or error clears it. While
 * attached to a window, the widget also listens on the event bus for changed options of its own
 * poll.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.PayloadOption;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SubjectVoterWidget extends FrameLayout {
    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;

    /**
     * Poll that the current options belong to. Responses and bus events are checked against it,
     * and those for other polls are ignored.
     */
    String pollId;
    /**
     * Becomes true once any bound option is voted. bindOptions and the vote and unvote listeners
     * set it, and together with hasOwnOption it decides whether the add chip is shown.
     */
    public boolean voted = false;
    boolean hasOwnOption = false;
    List<PayloadOption> options = new ArrayList<>();
    /**
     * Set by a chip tap that sends a request and cleared by each success and error listener. As a
     * result, at most one vote, unvote or delete is in flight from this widget at a time.
     */
    boolean requesting = false;

    public SubjectVoterWidget(Context context) {
        super(context);
        init();
    }

    public SubjectVoterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_voter_widget, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Held weakly so the widget does not keep the listener alive. Once the listener is collected,
     * taps on the add chip do nothing.
     */
    private WeakReference<OnAddVoterItemListener> addVoterItemListener;
    public void setOnAddVoterItemListener(OnAddVoterItemListener voterItemListener) {
        // A null argument leaves any earlier listener in place rather than clearing it.
        if (voterItemListener != null) {
            this.addVoterItemListener =
                    new WeakReference<>(voterItemListener);
        }
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * Keeps the passed list itself, so the listeners and the bus handler edit this same list
     * before calling back in. Each call removes every chip and inflates one chip per option, plus
     * the add chip when it is allowed.
     */
    public final void bindOptions(List<PayloadOption> options, String pollId) {
        this.pollId = pollId;
        this.options = options;
        mFlowLayout.removeAllViews();

        // Login state is read once per bind, so the chips reflect it as of bind time. The click
        // handlers check it again when tapped.
        final boolean login = FrodoAccountManager.getInstance().isLogin();

        for (final PayloadOption payloadOption : options) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_subject_voter, this, false);

            final LinearLayout contentLayout = itemView.findViewById(R.id.content_layout);
            ImageView itemAdder = itemView.findViewById(R.id.item_adder);
            TextView textView = itemView.findViewById(R.id.text);
            TextView countView = itemView.findViewById(R.id.count);
            FrameLayout votedLayout = itemView.findViewById(R.id.voted_layout);
            FrameLayout deleteLayout = itemView.findViewById(R.id.delete_layout);
            // The delete control starts hidden. It is shown only for the signed-in user's own
            // option whose isVoted flag is false.
            deleteLayout.setVisibility(View.GONE);

            // The option is stored on the delete view's tag so the click handler can read it back
            // from the tapped view.
            deleteLayout.setTag(payloadOption);
            if (login
                    && TextUtils.equals(FrodoAccountManager.getInstance().getUserId(), payloadOption.userId)) {
                hasOwnOption = true;

                if (!payloadOption.isVoted) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!FrodoAccountManager.getInstance().isLogin()) {
                                LoginUtils.login(getContext(), "subject");
                                return;
                            }
                            // Ignores taps while any request from this widget is pending.
                            if (requesting) {
                                return;
                            }
                            Object tag = v.getTag();
                            if (tag != null && tag instanceof PayloadOption) {
                                PayloadOption option = (PayloadOption) tag;
                                requesting = true;

                                HttpRequest.Builder<PayloadOption> builder = SubjectApi.deleteOption(option.id);
                                builder.listener = new SubjectVoterWidgetDeleteSuccessListener(
                                        SubjectVoterWidget.this, option);
                                builder.errorListener = new SubjectVoterWidgetDeleteErrorListener(
                                        SubjectVoterWidget.this);
                                builder.submit();
                            }
                        }
                    });
                }
            }

            // Line breaks in titles are removed so each chip stays on one line; for example,
            // "a\nb" is shown as "ab".
            textView.setText(payloadOption.title.replace("\n", ""));

            // A count of zero hides the number. For example, 0 shows nothing while 3 shows "3".
            if (payloadOption.votedUserCount > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(payloadOption.votedUserCount));
            } else {
                countView.setVisibility(View.GONE);
            }

            if (payloadOption.isVoted) {
                // Any voted option marks the whole widget as voted, and that later hides the add
                // chip.
                voted = true;
                contentLayout.setBackgroundColor(Res.getColor(R.color.subject_voter_checked_content_bg));
                votedLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bg_subject_voter_item);
                votedLayout.setVisibility(View.GONE);
            }

            // Only the add chip shows the adder icon.
            itemAdder.setVisibility(View.GONE);

            itemView.setTag(payloadOption);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), "subject");
                        return;
                    }
                    if (requesting) {
                        return;
                    }
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof PayloadOption) {
                        PayloadOption option = (PayloadOption) tag;
                        requesting = true;

                        // The chip's bound voted state chooses the call: a voted chip sends unvote
                        // and any other chip sends vote. The server's reply then drives the
                        // rebind.
                        if (payloadOption.isVoted) {
                            HttpRequest.Builder<PayloadOption> builder = SubjectApi.unvoteOption(option.id);
                            builder.listener = new SubjectVoterWidgetUnvoteSuccessListener(SubjectVoterWidget.this);
                            builder.errorListener = new SubjectVoterWidgetUnvoteErrorListener(SubjectVoterWidget.this);
                            builder.submit();
                        } else {
                            HttpRequest.Builder<PayloadOption> builder = SubjectApi.voteOption(option.id);
                            builder.listener = new SubjectVoterWidgetVoteSuccessListener(SubjectVoterWidget.this);
                            builder.errorListener = new SubjectVoterWidgetVoteErrorListener(SubjectVoterWidget.this);
                            builder.submit();
                        }
                    }
                }
            });
            mFlowLayout.addView(itemView);
        }

        // Both flags are read as they stand after the loop, including values left by earlier binds
        // or set by the response listeners. For example, a single voted option is enough to hide
        // the add chip.
        if (!voted && !hasOwnOption) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_subject_voter, this, false);
            itemView.findViewById(R.id.content_layout);
            ImageView itemAdder = itemView.findViewById(R.id.item_adder);
            TextView textView = itemView.findViewById(R.id.text);
            TextView countView = itemView.findViewById(R.id.count);
            FrameLayout votedLayout = itemView.findViewById(R.id.voted_layout);
            countView.setVisibility(View.GONE);
            votedLayout.setVisibility(View.GONE);

            textView.setText(Res.getString(R.string.subject_voter_add_item));
            itemAdder.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Signed-out users are sent to login. Otherwise the weakly held listener, if
                    // it is still present, receives the poll id so a new option can be added.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), null);
                    } else if (addVoterItemListener != null && addVoterItemListener.get() != null) {
                        addVoterItemListener.get().onAddVoter(pollId);
                    }
                }
            });
            mFlowLayout.addView(itemView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attach and detach so that a detached widget receives no bus
        // events.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(BusProvider.BusEvent e) {
        if (e == null) {
            return;
        }
        // Only this event type is handled. The option in the extras is merged into the list when
        // it belongs to this poll.
        if (e.type == 5158) {
            PayloadOption option = e.extras.getParcelable("subject_voter_payload_option");
            if (option != null && TextUtils.equals(pollId, option.pollId)) {
                // indexOf relies on PayloadOption's equals. A matching option is replaced in
                // place, so one at index 2 stays at index 2. An unknown option is appended to the
                // end. All chips are then rebuilt.
                int index = options.indexOf(option);
                if (index >= 0) {
                    options.remove(index);
                    options.add(index, option);
                } else {
                    options.add(option);
                }
                bindOptions(options, pollId);
            }
        }
    }

    /**
     * Implemented by the host to start adding a new option to the given poll.
     */
    public interface OnAddVoterItemListener {
        void onAddVoter(String pollId);
    }
}
