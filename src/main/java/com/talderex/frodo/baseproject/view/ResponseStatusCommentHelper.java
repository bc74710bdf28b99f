/*
 * Tracks @-mentions typed into one EditText: addAt maps each shown name to a user id, a text
 * watcher drops names whose "@name " text is gone and clears them all when the text is blank, and
 * getRealText rewrites each "@name " into "@id ". canAddAt and checkAtLimit cap mentions at
 * maxAtCount, showing a toast at most once until the text is cleared. ensureAutoCompleteLoaded
 * fills the public adapter with cached and then freshly loaded users; loading happens only once
 * and fills nothing while adapter is null, so adapter should be set before that call.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.database.AutoCompleteController;
import com.talderex.frodo.fangorns.model.UserExtend;
import com.talderex.frodo.utils.LogUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseStatusCommentHelper {
    private final static String TAG = ResponseStatusCommentHelper.class.getSimpleName();
    /**
     * Integer.MAX_VALUE leaves mentions unlimited until a caller lowers it.
     */
    public int maxAtCount = Integer.MAX_VALUE;
    public BaseArrayAdapter<UserExtend> adapter;
    /**
     * Keys are displayed names and values are user ids; adding a name again overwrites its id.
     */
    Map<String, String> atUsers;
    boolean atMaxToastShown;
    private EditText editText;
    private boolean autoCompleteLoaded;

    public ResponseStatusCommentHelper(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text resets both the map and the toast flag.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    atUsers.clear();
                    atMaxToastShown = false;
                } else {
                    //remove at info from atUsers map if at text deleted from create comment edit
                    String text = s.toString();
                    // Keys are copied first so removals do not disturb the live key set during
                    // iteration. Example: with amy mapped, "hi @amy" without the trailing space no
                    // longer contains "@amy ", so amy is dropped.
                    ArrayList<String> atNames = new ArrayList<>(atUsers.keySet());
                    for (String atName : atNames) {
                        if (!text.contains(toAtText(atName))) {
                            LogUtils.debug(TAG, "removeAt " + atName);
                            if (!TextUtils.isEmpty(atName))
                                atUsers.remove(atName);
                        }
                    }
                }
            }
        });
        atUsers = new HashMap<>();
    }

    public final void checkAtLimit(Context context, CharSequence s) {
        // The toast appears only if not yet shown, the limit is reached and the text ends with
        // "@". Example: with maxAtCount 3 and three names stored, typing "ok @" shows it once.
        if (atMaxToastShown) {
            return;
        }

        if (canAddAt()) {
            return;
        }

        if (!s.toString().endsWith("@")) {
            return;
        }

        LogUtils.verbose(TAG, "checkShowAtMaxToast show at max toast");
        Toaster.showAltTextRes(context, R.string.comments_can_not_at, context);
        atMaxToastShown = true;
    }

    public final void addAt(String name, String uid) {
        LogUtils.debug(TAG, "addAt " + name + ":" + uid);
        // A blank name or id is ignored and nothing is stored.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(uid))
            return;

        atUsers.put(name, uid);
    }

    public final boolean canAddAt() {
        return (atUsers.size() < maxAtCount);
    }

    /***
     * change {@+nick+space} text to {@+uid+space}
     ***/
    public final String getRealText() {
        if (editText == null)
            return null;

        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        //if atUsers is null or empty,return local text
        if (atUsers == null || atUsers.isEmpty()) {
            return text;
        }

        //replace text
        for (Map.Entry<String, String> entry : atUsers.entrySet()) {
            // Only the full "@name " token, trailing space included, is replaced. Example: with
            // amy mapped to 42, "hi @amy ok" becomes "hi @42 ok".
            text = text.replace(toAtText(entry.getKey()), toAtText(entry.getValue()));
        }

        LogUtils.debug(TAG, "getRealString text=" + text);

        return text;
    }


    public static String toAtText(String uid) {
        // The trailing space marks where a mention ends, both when pruning in the watcher and when
        // replacing in getRealText.
        return "@" + uid + " ";
    }

    public final void ensureAutoCompleteLoaded() {
        if (!autoCompleteLoaded) {
            // The flag is set before loading starts, so later calls never load again, whatever the
            // outcome.
            autoCompleteLoaded = true;
            loadAutoComplete();
        }
    }

    private void loadAutoComplete() {
        // Cached users fill the adapter at once; a fresh load still runs and refills the adapter
        // when it succeeds.
        if (AutoCompleteController.getInstance().loaded) {
            fillAdapter(AutoCompleteController.getInstance().users);
        }

        AutoCompleteController.getInstance().loadAutoComplete2(new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle params) {
                super.onTaskSuccess(result, params);
                // The task result is cast unchecked to a list of UserExtend.
                List<UserExtend> data = (List<UserExtend>) result;
                fillAdapter(data);
            }
        });

    }

    private void fillAdapter(List<UserExtend> users) {
        // A null or empty list leaves the adapter's current entries unchanged.
        if (adapter != null && users != null && users.size() > 0) {
            adapter.clear();
            adapter.addAll(users);
        }

    }
}
