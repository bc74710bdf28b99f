/*
 * Groups three lists of Entity found in a status text: user mentions, topics and URLs. Each Entity
 * carries a title, a uri, an expanded URL and a list of integer positions. Both classes parcel
 * their JData part first and then their own fields, and each reads fields back in the same order
 * it writes them. Lists are recreated empty on reading, so a null list comes back empty.
 */
package com.talderex.model.shuo;

import android.os.Parcel;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The mentions, topics and links found in a status text, with their positions.
 */
public class Entities extends JData {
    @Expose
    @SerializedName("user_mentions")
    public List<Entity> userMentions;
    @Expose
    public List<Entity> topics;
    @Expose
    public List<Entity> urls;

    public Entities() {
    }

    /**
     * The three lists are read as user mentions, topics, urls. Their element type is the same, so
     * mixing the order in one method only would file entities under the wrong kind without any
     * error.
     */
    public Entities(Parcel in) {
        super(in);
        userMentions = new ArrayList<Entity>();
        in.readList(userMentions, Entity.class.getClassLoader());
        topics = new ArrayList<Entity>();
        in.readList(topics, Entity.class.getClassLoader());
        urls = new ArrayList<Entity>();
        in.readList(urls, Entity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(userMentions);
        dest.writeList(topics);
        dest.writeList(urls);
    }

    public static final Creator<Entities> CREATOR = new Creator<Entities>() {
        @Override
        public Entities createFromParcel(Parcel source) {
            return new Entities(source);
        }

        @Override
        public Entities[] newArray(int size) {
            return new Entities[size];
        }
    };

    /**
     * One entity within the text. Its indices hold the integer positions Gson reads from the JSON
     * array.
     */
    public static class Entity extends JData {
        @Expose
        public String title;
        @Expose
        public String uri;
        /**
         * The JSON key expanded_url maps to this field. It is kept apart from uri.
         */
        @Expose
        @SerializedName("expanded_url")
        public String expandedUrl;
        @Expose
        public List<Integer> indices;

        public Entity() {
        }

        /**
         * Reads title, uri, expandedUrl, then indices, the order writeToParcel uses.
         */
        public Entity(Parcel in) {
            super(in);
            title = in.readString();
            uri = in.readString();
            expandedUrl = in.readString();
            indices = new ArrayList<Integer>();
            // Boxed Integers parcel through writeList and come back as Integer objects, so indices
            // keeps its element type.
            in.readList(indices, Integer.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(title);
            dest.writeString(uri);
            dest.writeString(expandedUrl);
            dest.writeList(indices);
        }

        public static final Creator<Entity> CREATOR = new Creator<Entity>() {
            @Override
            public Entity createFromParcel(Parcel source) {
                return new Entity(source);
            }

            @Override
            public Entity[] newArray(int size) {
                return new Entity[size];
            }
        };
    }
}
