/*
 * Serializable holder for the three string fields of a UnionPay transaction result.
 */
package com.talderex.movie.data;

import java.io.Serializable;

public class UnionpayResult implements Serializable{
    private static final long serialVersionUID = 1L;
    public String respCode; // 交易结果响应码
    public String respDesc; // 交易结果响应说明
    public String merchantId; // 交易商户号
}
