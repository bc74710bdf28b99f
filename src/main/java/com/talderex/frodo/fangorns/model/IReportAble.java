/*
 * Lets an item say whether it can be reported, and supply the uri used for the report.
 */
package com.talderex.frodo.fangorns.model;

public interface IReportAble {

    boolean canReport();

    String getReportUri();

}
