/*
 * Builds a filter header with one row of tag chips per category, backed by a shared selectedTags
 * list that every click handler edits before passing it to a weakly held listener. bindTags builds
 * the rows only while the container is empty, then marks the caller's preselected tags and adds
 * any it cannot find as custom tags. Selecting a tag first clears the others in its row through
 * clearLayoutSelection. Selection shows only as text color: green for selected, gray otherwise.
 * The all-tags entry is never stored in the list, so its state is read back from its current
 * color. Custom tags typed into a dialog are validated and then inserted into the last row.
 */
package com.talderex.frodo.subject.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.view.SimpleInputDialog;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.MovieMusicTag;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class MovieTagsHeaderView extends LinearLayout {

    @BindView(R.id.container)
    LinearLayout mContainer;

    String tagRegex;
    String tagType;
    /**
     * Limit checked with UIUtils.getTextLength on a custom tag; the error toast formats
     * maxTagLength/2 and maxTagLength, which are 10 and 20 here.
     */
    int maxTagLength = 20;
    Pattern tagPattern;
    /**
     * The same list instance is handed to the listener on every change, so the listener sees later
     * edits unless it copies the list.
     */
    ArrayList<String> selectedTags;

    /**
     * Held weakly so the header does not keep the listener alive; every notification checks both
     * the reference and its target for null.
     */
    WeakReference<OnSelectedTagsChangeListener> listener = null;

    public interface OnSelectedTagsChangeListener {
        public void onSelectedTagsChanged(ArrayList<String> tags);
    }


    public MovieTagsHeaderView(Context context) {
        super(context);

        // Matches one or more characters, each either inside the two Unicode ranges given or a
        // word character; a custom tag must match it in full.
        tagRegex = "([\u4e00-\u9fa5\uf900-\ufa2d]|\\w)+";
        tagPattern = Pattern.compile(tagRegex);
        selectedTags = new ArrayList<>();

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_movie_tags_header, this, true);
        ButterKnife.bind(this, this);
    }

    public void setOnSelectedTagsChangeListener(OnSelectedTagsChangeListener listener) {
        // A null listener is ignored and leaves any earlier listener in place.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    public final void bindTags(String tagType, ArrayList<String> selectTags, ArrayList<MovieMusicTag> allTags) {
        this.tagType = tagType;
        // tagType is stored even when the rows are not rebuilt, so later dialogs use the newest
        // type. A null or empty allTags, or an already filled container, returns before
        // preselection, so selectTags is then ignored.
        if (allTags == null || allTags.size() == 0 || mContainer.getChildCount() != 0) return;
        for (MovieMusicTag tag : allTags) {
            View tagItem = LayoutInflater.from(getContext()).inflate(R.layout.view_subject_tags_line, null);
            TextView title = (TextView) tagItem.findViewById(R.id.title);
            final LinearLayout tags = (LinearLayout) tagItem.findViewById(R.id.tags);
            title.setText(tag.type + ":");
            for (int i = 0; i < tag.data.size(); i++) {
                final TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_subject_tags_line_tag, tags, false);
                tagView.setText(tag.data.get(i));
                // Preselection runs only after all rows exist, so on the first build this finds
                // nothing and every chip starts gray except the all-tags entry.
                if (selectedTags.contains(tag.data.get(i))) {
                    tagView.setTextColor(Res.getColor(R.color.green));
                } else {
                    tagView.setTextColor(Res.getColor(R.color.douban_gray));
                }
                // The all-tags entry starts green in every row that has one.
                if (TextUtils.equals(tag.data.get(i), Res.getString(R.string.tags_all))) {
                    tagView.setTextColor(Res.getColor(R.color.green));
                }
                // The view tag holds the tag text, which the click handlers and
                // clearLayoutSelection read back.
                tagView.setTag(tag.data.get(i));
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        if (TextUtils.equals(tag, Res.getString(R.string.tags_all))) {
                            // Green means the all-tags entry is selected, because its state exists
                            // only in its color.
                            if (tagView.getCurrentTextColor() == Res.getColor(R.color.green)) {
                                // Clicking a green all-tags entry only grays it; selectedTags is
                                // unchanged, but the listener is still notified.
                                tagView.setTextColor(Res.getColor(R.color.douban_gray));
                            } else {
                                LinearLayout parent = (LinearLayout) v.getParent();
                                // Removes every selected tag in this row. For example, picking all
                                // in a row with one selected genre removes that genre from the
                                // list and grays it.
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    String clearTag = (String) parent.getChildAt(i).getTag();
                                    if (selectedTags.contains(clearTag)) {
                                        selectedTags.remove(clearTag);
                                        ((TextView)parent.getChildAt(i)).setTextColor(Res.getColor(R.color.douban_gray));
                                    }
                                }
                                tagView.setTextColor(Res.getColor(R.color.green));
                            }
                            if (listener != null && listener.get() != null) {
                                listener.get().onSelectedTagsChanged(selectedTags);
                            }
                        } else {
                            // Clicking a selected tag again deselects it and leaves the row with
                            // nothing green, not even the all-tags entry.
                            if (selectedTags.contains(tag)) {
                                selectedTags.remove(tag);
                                tagView.setTextColor(Res.getColor(R.color.douban_gray));
                            } else {
                                LinearLayout parent = (LinearLayout) v.getParent();
                                // Clearing first keeps only one selection in the row and grays the
                                // all-tags entry.
                                clearLayoutSelection(parent);
                                selectedTags.add(tag);
                                tagView.setTextColor(Res.getColor(R.color.green));
                            }
                            if (listener != null && listener.get() != null) {
                                listener.get().onSelectedTagsChanged(selectedTags);
                            }
                        }
                    }
                });
                tags.addView(tagView);
            }

            // Editable categories get a trailing chip that opens the custom-tag dialog. It has no
            // view tag, so clearLayoutSelection reads null for it and leaves it alone.
            if (tag.editable) {
                final TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_subject_tags_line_tag, tags, false);
                tagView.setText(R.string.tags_custom_tag);
                tagView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SimpleInputDialog dialog;
                        final String hint;
                        // Only the types movie and tv get the movie wording; any other type,
                        // including null, gets the music wording.
                        if (TextUtils.equals(MovieTagsHeaderView.this.tagType, "movie") || TextUtils.equals(MovieTagsHeaderView.this.tagType, "tv")) {
                            String title = Res.getString(R.string.title_movie_or_tv);
                            hint = Res.getString(R.string.subject_create_tag_hint_movie_tv);
                            dialog = new SimpleInputDialog(getContext(),
                                    Res.formatString(R.string.subject_create_tag_title, title),
                                    getContext().getString(R.string.subject_create_tag_hint, hint));
                        } else {
                            String title = Res.getString(R.string.title_music);
                            hint = Res.getString(R.string.subject_create_tag_hint_music);
                            dialog = new SimpleInputDialog(getContext(),
                                    Res.formatString(R.string.subject_create_tag_title, title),
                                    getContext().getString(R.string.subject_create_tag_hint, hint));
                        }
                        dialog.listener = new SimpleInputDialog.InputDialogListener() {
                            @Override
                            public void onConfirm(Dialog dialog, EditText editText) {
                                // Trimmed input that is empty falls back to the hint text, which
                                // then goes through the same length and pattern checks.
                                String newTag = editText.getText().toString().trim();
                                if (TextUtils.isEmpty(newTag)) {
                                    newTag = hint;
                                }
                                // Failing either check shows a toast and returns without
                                // dismissing, so the dialog stays open for another try.
                                if (UIUtils.getTextLength(newTag) > maxTagLength) {
                                    Toaster.showError(getContext(), getContext().getString(R.string.toast_tag_name_too_long, maxTagLength/2, maxTagLength), getContext());
                                    return;
                                }
                                if (!tagPattern.matcher(newTag).matches()) {
                                    Toaster.showErrorRes(getContext(), R.string.toast_tag_name_invalid , getContext());
                                    return;
                                }
                                // A custom tag always goes into the last row, whichever category
                                // that row holds.
                                LinearLayout tagContainer = (LinearLayout) mContainer.getChildAt(mContainer.getChildCount() - 1).findViewById(R.id.tags);
                                clearLayoutSelection(tagContainer);
                                // The tag is added here first, so addCustomTag finds it present
                                // and does not add it again.
                                selectedTags.add(newTag);
                                addCustomTag(newTag);
                                if (listener != null && listener.get() != null) {
                                    listener.get().onSelectedTagsChanged(selectedTags);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        };

                        dialog.showDialog();
                    }
                });
                tags.addView(tagView);
            }
            mContainer.addView(tagItem);
        }

        // Each preselected tag is looked up in every row by its view tag. A match clears that row
        // and turns the chip green; a tag found in no row becomes a custom tag in the last row.
        for (String nextTag : selectTags) {
            boolean find = false;
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                final LinearLayout mLayout = (LinearLayout) mContainer.getChildAt(i).findViewById(R.id.tags);
                for (int j = 0; j < mLayout.getChildCount(); j++) {
                    View view = mLayout.getChildAt(j);
                    if (TextUtils.equals((String) view.getTag(), nextTag)) {
                        clearLayoutSelection(mLayout);

                        if (!selectedTags.contains(nextTag)) {
                            selectedTags.add(nextTag);
                        }
                        ((TextView)view).setTextColor(Res.getColor(R.color.green));

                        find = true;
                    }
                }
            }
            if (!find) {
                addCustomTag(nextTag);
            }
        }
    }

    /**
     * Grays the all-tags entry if it is green, and removes every chip of this row from
     * selectedTags while graying it. Selections in other rows are left alone.
     */
    private void clearLayoutSelection(LinearLayout parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            String clearTag = (String) parent.getChildAt(i).getTag();
            if (TextUtils.equals(clearTag, Res.getString(R.string.tags_all))
                    && ((TextView)parent.getChildAt(i)).getCurrentTextColor() == Res.getColor(R.color.green)) {
                ((TextView)parent.getChildAt(i)).setTextColor(Res.getColor(R.color.douban_gray));
            }
            if (selectedTags.contains(clearTag)) {
                selectedTags.remove(clearTag);
                ((TextView)parent.getChildAt(i)).setTextColor(Res.getColor(R.color.douban_gray));
            }
        }
    }

    private void addCustomTag(final String tagName) {
        // Adding only when the name is absent keeps repeats of this name out of the list.
        if (!selectedTags.contains(tagName)) {
            selectedTags.add(tagName);
        }
        int count = mContainer.getChildCount();
        final LinearLayout tagContainer = (LinearLayout) mContainer.getChildAt(count - 1).findViewById(R.id.tags);
        // Clearing runs before the new chip is added, so the new chip ends up the only green one
        // in that row.
        clearLayoutSelection(tagContainer);
        final TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_subject_tags_line_tag, tagContainer, false);
        tagView.setText(tagName);
        tagView.setTag(tagName);
        tagView.setTextColor(Res.getColor(R.color.green));
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (selectedTags.contains(tag)) {
                    selectedTags.remove(tag);
                    tagView.setTextColor(Res.getColor(R.color.douban_gray));
                } else {
                    LinearLayout parent = (LinearLayout) v.getParent();
                    clearLayoutSelection(parent);
                    selectedTags.add(tag);
                    tagView.setTextColor(Res.getColor(R.color.green));
                }
                if (listener != null && listener.get() != null) {
                    listener.get().onSelectedTagsChanged(selectedTags);
                }
            }
        });
        // Index 1 puts the chip after the row's first child, so the newest custom tag comes before
        // earlier ones; the row must already have at least one child.
        tagContainer.addView(tagView, 1);
    }
}
