/*
 * Lets an item say whether its link can be opened, and give the URL to open.
 */
package com.talderex.frodo.fangorns.model;

public interface ILinkOpenAble {

    boolean linkCanOpenable();
    String getLinkUrl();
}
