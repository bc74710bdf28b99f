/*
 * Plain holder for four string fields about a nation, with no parsing or checks.
 */
package com.talderex.frodo.fangorns.model;

public class Nation {
    public String nation;
    public String nationCn;
    public String districtNum;
    public String nationShort;

    public Nation() {
    }

}
