package com.talderex.frodo.fangorns.pay.admire;

/**
 * How an admire is paid: the code the pay view shows and the channel name the donate API takes.
 */
public enum PayType {
    WECHAT(0, "wechatpay"),
    ALIPAY(1, "alipay"),
    DOUBAN(2, "doubanpay");

    public final int value;
    public final String type;

    PayType(int value, String type) {
        this.value = value;
        this.type = type;
    }
}
