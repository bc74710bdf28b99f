/*
 * Shows a simple hint dialog with an optional dialog title, an optional title, a subtitle and a
 * confirm button that dismisses it. showHint packs the three strings into arguments, and onCreate
 * copies them into fields. onViewCreated then writes them to the views that ButterKnife binds in
 * onCreateView. The bound views are package-visible, so subclasses such as
 * TopicArticleRuleFragment can rewrite them after calling super.onViewCreated.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.utils.UIUtils;

public class TopicHintFragment extends DialogFragment {

    @BindView(R.id.dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.sub_title)
    AutoLinkTextView mSubTitle;
    @BindView(R.id.sure)
    TextView mSure;

    private String dialogTitleArg;
    private String titleArg;
    private String subTitleArg;
    private boolean showDialogTitleLogo = true;

    public static void showHint(AppCompatActivity activity, String dialogTitle, String title, String subTitle) {
        TopicHintFragment fragment = new TopicHintFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", dialogTitle);
        bundle.putString("title", title);
        bundle.putString("sub_title", subTitle);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "hint");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments,
        // as showHint and the subclass launcher both do.
        dialogTitleArg = getArguments().getString("dialog_title");
        // Defaults to true when the key is absent, which is the case for the arguments showHint
        // builds.
        showDialogTitleLogo = getArguments().getBoolean("dialog_title_logo", true);
        titleArg = getArguments().getString("title");
        subTitleArg = getArguments().getString("sub_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_hint, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty dialog title keeps the layout's default text instead of blanking it.
        if (!TextUtils.isEmpty(dialogTitleArg)) {
            mDialogTitle.setText(dialogTitleArg);
        }
        // mTitle is made visible only when there is a title; otherwise it keeps the visibility set
        // in the layout.
        if (!TextUtils.isEmpty(titleArg)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleArg);
        }
        // Set unconditionally, so a null subtitle clears the text; subclasses replace the text
        // afterwards.
        mSubTitle.setText(subTitleArg);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int w = UIUtils.getScreenWidth((Context) getActivity());
            Window window = dialog.getWindow();
            // The width is 80% of the screen, truncated, so a 1080 px screen gives 864. The height
            // wraps the content.
            window.setLayout((int)(w*0.8),ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
