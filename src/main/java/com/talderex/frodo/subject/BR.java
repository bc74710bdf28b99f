package com.talderex.frodo.subject;

/**
 * Data-binding property ids of the subject module's layouts (made by the data-binding compiler in a
 * Gradle build). _all (0) stands for every property; the ids shared with the other modules keep
 * their numbers.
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
  public static final int handler = 14;
  public static final int ranks = 15;
  public static final int interest = 16;
  public static final int subject = 17;
  public static final int markAction = 18;
  public static final int presenter = 19;
  public static final int ratingRanks = 20;
  public static final int ratingType = 21;
  public static final int platformSelect = 22;
}
