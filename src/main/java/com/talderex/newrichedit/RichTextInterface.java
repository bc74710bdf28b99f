/*
 * Callbacks from a block's text view for text changes and delete and enter keys, each key callback
 * returning a boolean.
 */
package com.talderex.newrichedit;

import android.view.View;

public interface RichTextInterface {

    public void afterTextChanged(String text);

    public void onTextChanged(CharSequence s, int start, int before, int count);

    public boolean onKeyDelete(View view, int keyCode);

    public boolean onKeyEnter(View view, int keyCode);

}
