/*
 * Holds one page of ticket orders plus the total, count and start values the response returns.
 */
package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 选座订单列表
public class MovieTicketOrders {
    public int total;
    public int count;
    public int start;

    @SerializedName("orders")
    public List<MovieTicketOrder> orders;
}
