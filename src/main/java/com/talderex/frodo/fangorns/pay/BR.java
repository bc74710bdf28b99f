package com.talderex.frodo.fangorns.pay;

/**
 * Data-binding property ids of the pay module's bindings. _all (0) stands for every property;
 * ids 1-13 are the ones DataBinderMapperImpl names, the rest are the other variables the bindings set.
 */
public class BR {
  public static final int _all = 0;
  public static final int canUseWechatPay = 1;
  public static final int syncToDouban = 2;
  public static final int processingPay = 3;
  public static final int admireMoney = 4;
  public static final int payInterface = 5;
  public static final int thanks = 6;
  public static final int doubanWalletBalance = 7;
  public static final int cashInterface = 8;
  public static final int payType = 9;
  public static final int name = 10;
  public static final int showSyncToDouban = 11;
  public static final int admireValue = 12;
  public static final int desc = 13;
  public static final int amount = 14;
  public static final int callback = 15;
  public static final int cashValue = 16;
  public static final int description = 17;
  public static final int loading = 18;
  public static final int message = 19;
  public static final int money = 20;
  public static final int progress = 21;
  public static final int selected = 22;
  public static final int showCashInput = 23;
}
