/*
 * Loads the custom emoji set once, at class initialisation, from resources. Each name in the
 * custom_emojis array gives a display code through its string resource and a drawable looked up by
 * name. Codes that have a drawable are grouped into pages in emojiPages for the board. emojiResIds
 * maps each code to its drawable for getEmojiDrawable.
 */
package com.talderex.frodo.fangorns.emoji;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talderex.frodo.utils.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmojiManager {

  public static final SparseArray<ArrayList<Emojicon>> emojiPages = new SparseArray<>();
  public static final Map<String, Integer> emojiResIds = new HashMap<>();

  static {
    Resources resources = AppContext.getApplication().getResources();
    String[] emojis = resources.getStringArray(R.array.custom_emojis);
    int len = emojis.length;
    int perPage = 20;
    ArrayList<Emojicon> page = new ArrayList<>();

    for (int i = 0; i < len; ++i) {
      String emojiResKey = emojis[i];
      String emojiDescKey = getStringResourceValue(resources, emojiResKey);
      String emojiString = resources.getString(R.string.rule_custom_emoji_string, emojiDescKey);
      int resId = getDrawableResId(resources, emojiResKey);
      // getIdentifier returns 0 when no drawable matches, so such entries are left out of both the
      // pages and the lookup map.
      if (resId > 0) {
        page.add(Emojicon.fromResource(emojiString));
        emojiResIds.put(emojiString, resId);
        // A full page of 20 gets a delete button as a 21st cell. For example, 45 usable emojis
        // make pages 0 and 1 of 21 cells each and page 2 of 5 cells with no delete button.
        if (page.size() == perPage) {
          String deleteEmojiDescKey = getStringResourceValue(resources, "delete_emoji");
          String deleteEmojiString = resources.getString(R.string.rule_custom_emoji_string, deleteEmojiDescKey);
          int deleteResId = getDrawableResId(resources, "delete_emoji");
          page.add(Emojicon.fromResource(deleteEmojiString).setDeleteButton());
          emojiResIds.put(deleteEmojiString, deleteResId);
          // Keys come from the current size, so pages are numbered 0, 1, 2 in order; a copy is
          // stored because page is cleared and reused.
          emojiPages.put(emojiPages.size(), new ArrayList<>(page));
          page.clear();
        }
      }
    }

    if (page.size() > 0) {
      emojiPages.put(emojiPages.size(), new ArrayList<>(page));
      page.clear();
    }
  }

  private static String getStringResourceValue(Resources resources, String key) {
    int id = resources.getIdentifier(key, "string", AppContext.getApplication().getPackageName());
    return resources.getString(id);
  }

  private static int getDrawableResId(Resources resources, String key) {
    String emojiKey = resources.getString(R.string.rule_custom_emoji_drawable, key);
    return resources.getIdentifier(emojiKey, "drawable", AppContext.getApplication().getPackageName());
  }

  public static final Drawable getEmojiDrawable(String emoBbcode, int width) {
    if (TextUtils.isEmpty(emoBbcode)) { return null; }
    Resources resources = AppContext.getApplication().getResources();

    Integer resId = emojiResIds.get(emoBbcode);
    if (resId == null) return null;

    Drawable d = resources.getDrawable(resId.intValue());
    d.setBounds(0, 0, width, width);

    return d;
  }
}
