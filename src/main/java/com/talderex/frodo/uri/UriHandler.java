/*
 * A base handler that owns a list of URL items, each pairing a regex with an action. findUrlItem
 * returns the first item whose pattern matches the whole URI, and handle runs that item with the
 * request and result intents and reports whether one matched. Equality by class name lets the
 * dispatcher skip registering the same handler class twice.
 */
package com.talderex.frodo.uri;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 每一个具体的URI Handler。实现类提供可处理的UrlItem集合，以及如何执行的方法
 */
public abstract class UriHandler{

    public interface UrlItem {
        void execute(Activity activity, String uri, Intent input, Intent result);

        Pattern getPattern();
    }

    /**
     * 本UriHandler能够处理的 UrlItem 列表
     * @return List<UrlItem>
     */
    public abstract List<UrlItem> getUrlItems();

    /**
     * 遍历一个 UrlItem列表 找出匹配的UrlItem
     */
    public UrlItem findUrlItem(Activity activity, String uri) {
        // Items are checked in list order. Matcher.matches needs the whole string to match, so a
        // pattern like item/\d+ accepts item/42 but not item/42?x=1.
        for (UrlItem item : getUrlItems()) {
            Pattern pattern = item.getPattern();
            Matcher matcher = pattern.matcher(uri);
            if (matcher.matches()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 遍历一个 UrlItem列表 找出并处理Uri
     * @param uri 传过来的URL
     * @param requestIntent 输入Intent
     * @param resultIntent  输出Intent
     * @return boolean
     */
    public final boolean handle(Activity activity, String uri, Intent requestIntent, Intent resultIntent) {
        UrlItem item = findUrlItem(activity, uri);
        if (item != null) {
            item.execute(activity, uri, requestIntent, resultIntent);
            return true;
        }
        return false;
    }

    /**
     * Any two instances of the same class are equal, whatever their state.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return TextUtils.equals(obj.getClass().getName(),getClass().getName());
    }
}
