/*
 * Turns User objects into UserExtend objects that carry pinyin fields and a lowercase search
 * index, either directly or on a task. toUserExtend fills pinyin, then builds the index, then sets
 * the index letter. The list and async methods loop over or wrap that same conversion.
 */
package com.talderex.frodo.baseproject.util;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.UserExtend;
import com.talderex.frodo.utils.pinyin.PinyinFormat;
import com.talderex.frodo.utils.pinyin.PinyinHelper;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchUtils {

    public static String buildSearchIndex(UserExtend user) {
        // A null user gives an empty index, and so does any exception thrown during building, such
        // as one from a null name.
        if (user == null) {
            return "";
        }

        try {
            boolean hasAlias = !TextUtils.isEmpty(user.remark);
            // Each segment is lowercased and ends with a NUL character, which keeps neighbouring
            // segments apart in the joined string.
            StringBuilder result = new StringBuilder();

            // Step 1, 原始字符串
            result.append(user.name.toLowerCase()).append('\0');
            if (hasAlias) {
                result.append(user.remark.toLowerCase()).append('\0');
            }


            // Step 2, id
            if(!TextUtils.isEmpty(user.uid)){
                result.append(user.uid.toLowerCase()).append('\0');
            }

            // Step 3, 全拼
            if (!TextUtils.isEmpty(user.pinyin)) {
                // user.pinyin must already be set, which is why toUserExtend assigns it before
                // calling this.
                result.append(user.pinyin.toLowerCase()).append('\0');
            }

            if (hasAlias) {
                result.append(PinyinHelper.toPinyin(user.remark, "", PinyinFormat.WITHOUT_TONE).toLowerCase()).append('\0');
            }

            // Step 4, 首字符
            result.append(PinyinHelper.getPinyinInitials(user.name).toLowerCase()).append('\0');

            if (hasAlias) {
                result.append(PinyinHelper.getPinyinInitials(user.remark).toLowerCase()).append('\0');
            }

            // Whitespace is stripped from the whole index but NUL is not whitespace, so "ab cd\0"
            // becomes "abcd\0" and segment boundaries survive.
            return result.toString().replaceAll("\\s", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static List<UserExtend> convertUsers(List<User> users) {
        // Returns null, not an empty list, for null or empty input.
        if (users != null && !users.isEmpty()) {
            List<UserExtend> extendUserList = new ArrayList<>();
            for (User user : users) {
                extendUserList.add(toUserExtend(user));
            }
            return extendUserList;
        }
        return null;
    }

    public static void asyncConvertUsers(final List<User> users, TaskCallback<List<UserExtend>> callback, Object token) {
        // Null or empty input returns without starting a task, so the callback is never called.
        if (users == null || users.isEmpty()) {
            return;
        }
        // The callable holds the users reference and reads the list when the task runs, so it sees
        // changes made before then.
        Callable<List<UserExtend>> callable = new Callable<List<UserExtend>>() {
            @Override
            public List<UserExtend> call() {
                List<UserExtend> extendUserList = new ArrayList<>();
                for (User user : users) {
                    extendUserList.add(toUserExtend(user));
                }
                return extendUserList;
            }
        };
        TaskBuilder.create(callable, callback, token).start();
    }

    public static UserExtend toUserExtend(User user) {
        // Order matters: buildSearchIndex reads ue.pinyin, so pinyin is set first.
        UserExtend ue = new UserExtend(user);
        ue.pinyin = PinyinHelper.toPinyin(user.name, "", PinyinFormat.WITHOUT_TONE);
        ue.index = SearchUtils.buildSearchIndex(ue);
        ue.pinyinHeader = PinyinHelper.getIndexLetter(user.name);
        return ue;
    }

    public static void asyncToUserExtend(final User user, TaskCallback<UserExtend> callback, Object token) {
        if (user == null) {
            return;
        }
        Callable<UserExtend> callable = new Callable<UserExtend>() {
            @Override
            public UserExtend call() {
                return toUserExtend(user);
            }
        };
        TaskBuilder.create(callable, callback, token).start();
    }
}
