/*
 * Extends ISubject with a flag for whether canAddDouList applies and with a source string.
 */
package com.talderex.frodo.fangorns.model;

public interface IAddDouListAble extends ISubject {

    boolean canAddDouList();

    String getSource();
}
