/*
 * Callback that reports a click on the subject at a given position.
 */
package com.talderex.frodo.skynet;

public interface SkynetSubjectClickInterface {
    void onSubjectClick(int position);
}
