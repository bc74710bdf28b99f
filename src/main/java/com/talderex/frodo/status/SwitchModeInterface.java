package com.talderex.frodo.status;

import com.talderex.frodo.status.fragment.StatusHomeFragment;

/**
 * Lets a child page of the status home ask its host to show the other page, e.g. the
 * recommendations page switching to the timeline once the user follows someone.
 */
public interface SwitchModeInterface {
    void switchTo(StatusHomeFragment.ViewMode mode);
}
