/*
 * Gson deserializer that reads an action object's "type" string and then parses its "data" element
 * into the model class for that type, using the app's shared Gson. A missing or JSON-null type
 * leaves action.type null, so no branch matches. A missing or JSON-null data returns the action
 * with only its type set.
 */
package com.talderex.frodo.subject.structure.mine;

import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.mine.MineAction;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Builds a MineAction whose data class follows its type: "review" a Review, "interest" an
 * Interest, "annotation" a BookAnnotation. Other types keep only the type.
 */
public class MineActionsDeserializer implements JsonDeserializer<MineAction> {
    @Override
    public MineAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        MineAction action = new MineAction();
        JsonObject object = json.getAsJsonObject();
        if (object.has("type") && !object.get("type").isJsonNull()) {
            action.type = object.get("type").getAsString();
        }
        // This check comes before the type branches, so none of them ever parses a null element.
        JsonElement data = object.get("data");
        if (data == null || data.isJsonNull()) {
            return action;
        }
        // Types match by exact, case-sensitive string, so "Review" falls through and leaves data
        // unset.
        if ("review".equals(action.type)) {
            action.data = GsonHelper.getGson().fromJson(data, Review.class);
        } else if ("interest".equals(action.type)) {
            action.data = GsonHelper.getGson().fromJson(data, Interest.class);
        } else if ("annotation".equals(action.type)) {
            action.data = GsonHelper.getGson().fromJson(data, BookAnnotation.class);
        }
        return action;
    }
}
