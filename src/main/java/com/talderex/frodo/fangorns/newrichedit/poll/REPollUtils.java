/*
 * Turns a resource id into a readable "type/name" string for debug output such as
 * REPRadioGroup.toString. It falls back to the number itself when the id is not a resource, for
 * example -1 for a view without an id.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.content.Context;
import android.content.res.Resources;

final class REPollUtils {
    public static String getNameById(Context context, int id) {
        Resources res = context.getResources();
        StringBuilder sb = new StringBuilder();
        try {
            String idType = res.getResourceTypeName(id);
            String name = res.getResourceEntryName(id);
            sb.append(idType).append("/").append(name);
        } catch (Resources.NotFoundException e) {
            sb.append(id);
        }
        return sb.toString();
    }
}
