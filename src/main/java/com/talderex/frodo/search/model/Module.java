/*
 * Models one search result module with a total, type, title, slogan, has_more flag, template and a
 * generic item list. The constructor reads from a Parcel in the same order writeToParcel writes:
 * an int, three strings, a byte flag and a string. ModuleDeserializer reads the JSON "type" field
 * to choose the concrete module subclass, then hands parsing to the shared Gson instance.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Module<T> implements Parcelable {

    public static final Creator<Module> CREATOR = new Creator<Module>() {
        @Override
        public final Module createFromParcel(Parcel source) {
            return new Module(source);
        }

        @Override
        public final Module[] newArray(int size) {
            return new Module[size];
        }
    };
    public int total;
    public String type;
    public String title;
    public String slogan;
    @SerializedName("has_more")
    public boolean hasMore;
    public String template;
    public List<T> items = new ArrayList<>();

    /**
     * The read order must match writeToParcel exactly, so changing either side means changing
     * both.
     */
    protected Module(Parcel in) {
        this.total = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
        this.slogan = in.readString();
        // The boolean travels as a byte: 1 means true, and any other value reads as false.
        this.hasMore = in.readByte() == 1;
        this.template = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.slogan);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.template);
    }

    /**
     * JSON with "tag_subjects" as its type becomes a TagSubjectModule. Every other type value
     * becomes a SearchSuggestionModule.
     */
    public static class ModuleDeserializer implements JsonDeserializer<Module> {
        @Override
        public Module deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonElement jsonType = json.getAsJsonObject().get("type");
            String typeStr = jsonType.getAsString();
            if ("tag_subjects".equals(typeStr)) {
                // This replaces the requested type parameter, so the subclass is chosen by the
                // JSON type and not by the caller's declared type.
                type = TypeToken.get(TagSubjectModule.class).getType();
            } else {
                type = TypeToken.get(SearchSuggestionModule.class).getType();
            }
            return type != null ? (Module) GsonHelper.getGson().fromJson(json, type) : null;
        }
    }
}
