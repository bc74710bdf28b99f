/*
 * Sign-in methods, each with a fixed integer code from 0 to 6 that getValue exposes and
 * getTypeFromInt maps back.
 */
package com.talderex.frodo.baseproject.account;

public enum SignInType {
    DOUBAN(0),
    WEIBO(1),
    WECHAT(2),
    MEIZU(3),
    QQ(4),
    PHONE(5),
    FORIGN_PHONE(6);

    final int type;

    SignInType(int t) {
        type = t;
    }

    public final int getValue() {
        return type;
    }

    /**
     * Any other code, for example 7 or -1, returns null, so callers must handle null.
     */
    public static SignInType getTypeFromInt(int t) {
        if (t == DOUBAN.type) {
            return DOUBAN;
        } else if (t == WEIBO.type) {
            return WEIBO;
        } else if (t == WECHAT.type) {
            return WECHAT;
        }  else if (t == MEIZU.type) {
            return MEIZU;
        }  else if (t == QQ.type) {
            return QQ;
        } else if (t == PHONE.type) {
            return PHONE;
        } else if (t == FORIGN_PHONE.type) {
            return FORIGN_PHONE;
        } else {
            return null;
        }
    }
}
