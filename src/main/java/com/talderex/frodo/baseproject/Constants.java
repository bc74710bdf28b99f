/*
 * Shared constants: an edit-text key, two regular expressions that match login-page URLs over http
 * or https, and three gender codes.
 */
package com.talderex.frodo.baseproject;

import java.util.regex.Pattern;

public class Constants {

    public static String editTextKey = "key_edit_text";
    public static final Pattern LOGIN_URL_PATTERN = Pattern.compile("(http|https)://(.*)douban.com/accounts/login(\\?.*)?[/]?");
    public static final Pattern ACCOUNT_LOGIN_URL_PATTERN = Pattern.compile("(http|https)://accounts.douban.com/login(\\?.*)?[/]?");


    public static final String[] GENDERS = { "M", "F", "U" };

}
