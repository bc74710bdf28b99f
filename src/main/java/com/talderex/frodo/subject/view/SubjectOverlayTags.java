/*
 * Shows a tag editor overlay next to a container listing allTags, and reports the chosen tags to a
 * weakly held OnResponseListener. showTags fills the token editor and the container, makes the
 * overlay visible and forces the soft keyboard open. While editing is true, every token add or
 * remove copies the editor's tokens into tags. Done reports tags with done true; a tap on the
 * backing layer or on the cancel text reports them with done false. Each of these paths closes the
 * overlay first. While attached, the view is registered on the event bus, which can push a tag
 * into the open editor.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.span.TokenSpanEditText;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubjectOverlayTags extends LinearLayout implements TokenSpanEditText.OnTokenChangeListener,
        SubjectTagTokenSpanEditText.OnDoneClickListener {
    /**
     * Every tag the container can offer. Callers fill it before showTags, which hands the
     * container a copy.
     */
    public ArrayList<String> allTags = new ArrayList<>();
    @BindView(R.id.overlay_tags)
    FrameLayout mOverlayTags;
    @BindView(R.id.overlay_tags_container)
    public SubjectAllTagsView mOverlayTagsContainer;
    @BindView(R.id.editor_edit_text)
    SubjectTagTokenSpanEditText mEditorEditText;
    @BindView(R.id.cancel_tag_select)
    TextView mCancelTagSelect;
    @BindView(R.id.tags_layer)
    View mTagsLayer;
    /**
     * Working selection. showTags replaces it with a copy, and it is replaced by the editor's
     * tokens on each change while editing and on Done. Bus events extend it at the front.
     */
    public ArrayList<String> tags = new ArrayList<>();
    boolean editing = false;

    /**
     * Held weakly, so the caller must keep its own reference; once the listener is collected,
     * callbacks are skipped. A null listener is ignored and the previous one stays.
     */
    WeakReference<OnResponseListener> listenerRef;

    public void setOnResponseListener(OnResponseListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public SubjectOverlayTags(Context context) {
        super(context);
        initView();
    }

    public SubjectOverlayTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubjectOverlayTags(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_subject_overlay_tags, this, true);
        ButterKnife.bind(this, this);
        mTagsLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTags();
                // Reports tags as they stand, which already carry any edits made while the overlay
                // was open, with done false.
                if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onTagsChanged(tags, false);
            }
        });
        mCancelTagSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTags();
                if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onTagsChanged(tags, false);
            }
        });

        mEditorEditText.setOnDoneClickListener(this);
        mEditorEditText.setOnTokenChangeListener(this);
    }

    @Override
    public final void onDoneClick() {
        // Read before hideTags, because hideTags empties the editor.
        tags = mEditorEditText.getTokens();
        hideTags();
        if (listenerRef != null && listenerRef.get() != null) listenerRef.get().onTagsChanged(tags, true);
    }

    @Override
    public final void onTokenAdded(String token) {
        onTokenChanged();
    }

    @Override
    public final void onTokenRemoved(String token, Object tag) {
        onTokenChanged();
    }

    private void onTokenChanged() {
        // hideTags clears editing before emptying the editor, so any removals reported by that
        // clearing leave tags untouched.
        if (editing) {
            tags = mEditorEditText.getTokens();
        }
    }

    public interface OnResponseListener {
        public void onTagsChanged(ArrayList<String> tags, boolean done);
    }

    public final void showTags(ArrayList<String> oldTags) {
        editing = true;
        // Three separate copies keep tags, the editor's tokens and the caller's list from sharing
        // one ArrayList.
        tags = new ArrayList<>(oldTags);
        mEditorEditText.setTokens(new ArrayList<>(oldTags));
        mOverlayTagsContainer.setTags(new ArrayList<>(allTags));
        mOverlayTags.setVisibility(View.VISIBLE);
        mEditorEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEditorEditText, InputMethodManager.SHOW_FORCED);
    }

    public final void hideTags() {
        editing = false;
        mEditorEditText.setTokens(new ArrayList<>());
        mOverlayTags.setVisibility(View.GONE);
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before the superclass detaches, pairing the register in onAttachedToWindow
        // so that no events reach a detached view.
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        // Only events of the type checked here are handled; any other event is ignored.
        if (event != null && event.type == 5139) {
            Bundle result = event.data;
            String tag = result.getString("key_tag");
            boolean result_delete = result.getBoolean("boolean");
            boolean showingAll = result.getBoolean("subject_tags_showing_all");

            // The tag is added only if it is non-empty, not yet selected and not marked as a
            // deletion, and only if the sender reports it is showing all tags. For example, a tag
            // already in tags is skipped.
            if (!TextUtils.isEmpty(tag) && !tags.contains(tag) && !result_delete && showingAll) {
                tags.add(0, tag);
                mEditorEditText.addToken(tag, false);
            }
        }
    }
}
