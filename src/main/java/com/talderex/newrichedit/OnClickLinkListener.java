/*
 * Callback that receives the link string when a link in editor text is tapped.
 */
package com.talderex.newrichedit;

public interface OnClickLinkListener {

    void onClickLink(String link);

}
