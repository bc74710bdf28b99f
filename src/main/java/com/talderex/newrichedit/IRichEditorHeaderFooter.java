/*
 * Contract for extra rows around the editor content: the adapter creates the view once with
 * isOnlyCalculateHeight false, then binds it by adapter position along with the editor's focus
 * listener.
 */
package com.talderex.newrichedit;

import android.view.View;
import android.view.ViewGroup;

public interface IRichEditorHeaderFooter {

    public View createHeaderFooter(ViewGroup parent, boolean isOnlyCalculateHeight);

    public void bindHeaderFooter(int position, OnRichFocusChangeListener listener);

}
