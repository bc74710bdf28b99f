/*
 * Shows a near-full-screen dialog that loads a topic intro page into a FrodoRexxarView, with a
 * centered loading footer shown while the page loads. The bottom button depends on the host
 * activity. Inside a TopicsActivity it opens topic creation and a close button is shown; anywhere
 * else it only dismisses the dialog. The fragment is registered on the event bus from onCreate to
 * onDestroy. During that time an event of type 1119, which TopicCreateIntroActivity posts, closes
 * the dialog.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.baseproject.util.PrefUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;

public class TopicCreateHintFragment extends DialogFragment {

    @BindView(R.id.view_container)
    FrameLayout mViewContainer;
    @BindView(R.id.sure)
    TextView mSure;
    /**
     * Not bound by ButterKnife; it is created in code in onViewCreated and added to
     * mViewContainer.
     */
    FrodoRexxarView rexxarView;
    @BindView(R.id.close_layout)
    FrameLayout mCloseLayout;
    @BindView(R.id.close)
    FrameLayout mClose;
    /**
     * Taken from the type argument and appended as topic_type to the intro page URL. It stays null
     * when no arguments were set.
     */
    private String topicType;

    public static void showCreateHint(BaseActivity activity, String type) {
        // A null activity leaves nothing to attach the dialog to, so nothing is shown.
        if (activity == null) {
            return;
        }

        TopicCreateHintFragment fragment = new TopicCreateHintFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "hint");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topicType = getArguments().getString("type");
        }
        PrefUtils.setDialogHintShown(getContext(), true);
        // Paired with the unregister in onDestroy; only between the two calls can bus events reach
        // onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_create_hint, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rexxarView = new FrodoRexxarView(getActivity());
        rexxarView.setBackgroundResource(R.drawable.topic_hint_round_white_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setClipToOutline exists from Lollipop on, where it clips the page to the outline of
            // the rounded background; older versions skip the clipping.
            rexxarView.setClipToOutline(true);
        }

        rexxarView.setTransparentBackground();
        String url = Uri.parse("douban://partial.talderex.com/topic/intro_simple/_content").buildUpon().appendQueryParameter("topic_type", topicType).toString();
        rexxarView.loadUrlWithoutTitle(url);
        mViewContainer.addView(rexxarView);
        final FooterView footerView = new FooterView(getActivity());
        mViewContainer.addView(footerView);
        // Read after addView, because by then the container has supplied FrameLayout.LayoutParams,
        // which the cast and the gravity change rely on.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        fl.gravity = Gravity.CENTER;
        footerView.setLayoutParams(fl);
        // The footer shows loading from the start of the page load and hides when the page ends.
        rexxarView.addLoadListener(new FrodoRexxarView.RexxarLoadListener() {
            @Override
            public final void onPageStart() {
                footerView.showLoading();
            }

            @Override
            public final void onPageEnd() {
                footerView.hide();
            }
        });
        // The branch depends only on the host activity, so the same dialog shown from any other
        // activity never offers topic creation.
        if (getActivity() != null && getActivity() instanceof TopicsActivity) {
            mSure.setText(R.string.create_topic_from_topic_hint);
            mSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(getActivity(), "douban://talderex.com/gallery/create_topic?type=gallery");
                    // Dismissed after opening the creation page so the dialog does not stay open
                    // behind it.
                    dismiss();
                }
            });
            mCloseLayout.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mCloseLayout.setVisibility(View.GONE);
            mSure.setText(R.string.topic_hint_known);
            mSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // Posted when the intro detail page opens
        if (event.type == 1119) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int w = UIUtils.getScreenWidth((Context) getActivity());
            int h = UIUtils.getScreenHeight(getActivity());
            Window window = dialog.getWindow();
            // The window is 95% of the screen width and 85% of its height, truncated to int. A
            // 1080 x 1920 screen gives 1026 x 1632.
            window.setLayout((int)(w*0.95),(int)(h*0.85));
            // With a transparent window background, only the layout's own backgrounds are drawn.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
