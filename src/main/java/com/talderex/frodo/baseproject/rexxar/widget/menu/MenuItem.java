/*
 * Base type for navigation-menu entries, with Gson adapters that map the JSON "type" string to a
 * concrete subclass in both directions. "share" maps to ShareMenu and "button" maps to ButtonMenu,
 * compared without regard to case. Any other value maps to UniversalMenu. The base getMenuView
 * adds nothing, so only subclasses that override it put an entry in the menu.
 */
package com.talderex.frodo.baseproject.rexxar.widget.menu;

import android.content.Context;
import android.view.Menu;

import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MenuItem {
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_BUTTON = "button";

    public String type;

    /**
     * Default no-op. UniversalMenu inherits it, so fallback entries produce no visible menu item.
     */
    public void getMenuView(Menu menu, Context context) {

    }

    public static class Deserializer implements JsonDeserializer<MenuItem> {

        @Override
        public MenuItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            // If the "type" key is absent, get returns null and this line throws, so every element
            // must carry a string "type".
            String jsonType = jsonObject.get("type").getAsString();
            // pick the concrete menu class from the "type" field
            Class itemType;
            if (jsonType.equalsIgnoreCase(TYPE_SHARE)) {
                itemType = ShareMenu.class;
            } else if (jsonType.equalsIgnoreCase(TYPE_BUTTON)) {
                itemType = ButtonMenu.class;
            } else {
                itemType = UniversalMenu.class;
            }
            // The same element is parsed again as the chosen subclass, so subclass fields such as
            // ButtonMenu.iconUrl or ShareMenu.platforms are filled.
            return (MenuItem) GsonHelper.getGson().fromJson(json, itemType);
        }
    }

    public static class Serializer implements JsonSerializer<MenuItem> {

        @Override
        public JsonElement serialize(MenuItem src, Type typeOfSrc, JsonSerializationContext context) {
            // The branch follows the type string, not the runtime class of src, and a null type
            // throws at the first equalsIgnoreCase.
            String jsonType = src.type;
            Type itemType;
            if (jsonType.equalsIgnoreCase(TYPE_SHARE)) {
                itemType = new TypeToken<ShareMenu>() {}.getType();
            } else if (jsonType.equalsIgnoreCase(TYPE_BUTTON)) {
                itemType = new TypeToken<ButtonMenu>() {}.getType();
            } else {
                itemType = new TypeToken<UniversalMenu>() {}.getType();
            }
            return GsonHelper.getGson().toJsonTree(src, itemType);
        }
    }
}
