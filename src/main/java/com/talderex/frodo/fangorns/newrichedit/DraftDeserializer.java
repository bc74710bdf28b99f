/*
 * Turns a JSON entity of the form {"type": ..., "data": ...} into an Entity whose data is the
 * concrete model class named by its type string. Image, subject, video, link and poll data are
 * parsed with the shared Gson from GsonHelper, not with the passed context, and a separator
 * ignores its data entirely. An unknown type yields null instead of an Entity.
 */
package com.talderex.frodo.fangorns.newrichedit;

import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityData;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.model.Link;
import com.talderex.newrichedit.model.Poll;
import com.talderex.newrichedit.model.Separator;
import com.talderex.newrichedit.model.Subject;
import com.talderex.newrichedit.model.Video;
import com.talderex.newrichedit.type.EntityType;
import com.talderex.rexxar.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class DraftDeserializer implements JsonDeserializer<Entity> {
    @Override
    public Entity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // json must be an object with a string type. getAsJsonObject throws IllegalStateException
        // for anything else, and a missing type key makes get return null, so the call throws
        // NullPointerException.
        String type = json.getAsJsonObject().get("type").getAsString();
        JsonElement dataElement = json.getAsJsonObject().get("data");

        EntityData data = null;
        boolean matchSuccess = true;
        if (type.equals(EntityType.IMAGE.value())) {
            data = GsonHelper.getGson().fromJson(dataElement, Image.class);
        } else if (type.equals(EntityType.SEPARATOR.value())) {
            data = new Separator();
        } else if (type.equals(EntityType.SUBJECT.value())) {
            data = GsonHelper.getGson().fromJson(dataElement, Subject.class);
        } else if (type.equals(EntityType.VIDEO.value())) {
            data = GsonHelper.getGson().fromJson(dataElement, Video.class);
        } else if (type.equals(EntityType.LINK.value())) {
            data = GsonHelper.getGson().fromJson(dataElement, Link.class);
        } else if (type.equals(EntityType.POLL.value())) {
            data = GsonHelper.getGson().fromJson(dataElement, Poll.class);
        } else {
            matchSuccess = false;
        }

        // Stays null when no type matched, so callers of this deserializer receive null for
        // unknown entity types.
        Entity entity = null;
        if (matchSuccess) {
            entity = new Entity();
            entity.type = type;
            entity.data = data;
        }
        return entity;
    }

}
