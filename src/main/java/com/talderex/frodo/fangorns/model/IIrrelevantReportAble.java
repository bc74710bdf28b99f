/*
 * Lets an item say whether it can be reported as irrelevant, and supply the uri, type, id and name
 * for that report.
 */
package com.talderex.frodo.fangorns.model;

public interface IIrrelevantReportAble {

    boolean canIrrelevantReport();

    String getIrrelevantUri();

    String getIrrelevantType();

    String getIrrelevantId();

    String getIrrelevantName();

}
