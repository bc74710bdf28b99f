/*
 * Serializable location snapshot whose timestamp records, in epoch milliseconds, when the object
 * was constructed.
 */
package com.talderex.movie.data;

import java.io.Serializable;
import java.util.Calendar;

public class MyLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public double lat;
    public double lng;
    public String address;
    public String city;
    public String cityId;
    public long timestamp = Calendar.getInstance().getTimeInMillis();

}
