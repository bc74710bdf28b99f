/*
 * Dialog that shows tags as tappable chips in a flow layout and reports the one the user taps. The
 * tags and the preselected tag travel in the arguments and are read in onCreate, while the
 * listener is held only in a field set by newInstance. Tapping a chip passes its text to the
 * listener and dismisses the dialog. The close button only dismisses.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class TagSelectDialogFragment extends DialogFragment {

    @BindView(R.id.flow_layout)
    DouFlowLayout mFlowLayout;

    private ArrayList<String> tags;
    private String selectedTag;

    /**
     * The listener is not stored in the arguments, so a fragment the system recreates has a null
     * listener; the click handler checks for that.
     */
    TagSelectedListener listener;

    public static TagSelectDialogFragment newInstance(ArrayList<String> tags, String selectedTags, TagSelectedListener listener) {
        Bundle args = new Bundle();
        args.putStringArrayList("key_tag_list", tags);
        args.putString("key_tag", selectedTags);
        TagSelectDialogFragment fragment = new TagSelectDialogFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tags = getArguments().getStringArrayList("key_tag_list");
        selectedTag = getArguments().getString("key_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_select_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog's title bar so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog window to 85% of the screen width with wrap-content height, e.g. 918px
        // on a 1080px screen; skipped when the dialog has no window.
        int screenWidth = UIUtils.getScreenWidth((Context) getActivity());
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout((int) (screenWidth * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> tagList = tags;
        // With no tag list the flow layout is left as inflated.
        if (tagList != null) {
            String selected = selectedTag;
            // Clears old chips so a recreated view does not show them twice.
            mFlowLayout.removeAllViews();
            for (String tag : tagList) {
                TextView textView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_hollow_green_tag, mFlowLayout, false);
                textView.setText(tag);
                // Only the chip whose text equals selectedTag is activated; TextUtils.equals
                // accepts a null selectedTag, which activates none.
                textView.setActivated(TextUtils.equals(selected, tag));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The listener receives the chip's displayed text.
                            listener.onTagSelected(((TextView)view).getText().toString());
                        }
                        dismiss();
                    }
                });
                mFlowLayout.addView(textView);
            }
        }
    }

    /**
     * The view binding class connects this to the close view and supplies the click.
     */
    @OnClick
    public void onCloseClicked() {
        dismiss();
    }

    public interface TagSelectedListener {
        void onTagSelected(String tag);
    }
}
