package com.unionpay.upomp.bypay;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
