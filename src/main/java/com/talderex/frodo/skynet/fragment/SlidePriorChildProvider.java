/*
 * Declares one callback, onActionClick, whose implementer returns a View.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;

public interface SlidePriorChildProvider {
    View onActionClick();
}
