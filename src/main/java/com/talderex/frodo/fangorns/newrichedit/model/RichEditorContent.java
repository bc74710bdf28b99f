/*
 * Rich-editor document body: a map of entities keyed by string plus an ordered list of blocks. It
 * is parcelled so that drafts holding it can be passed around.
 */
package com.talderex.frodo.fangorns.newrichedit.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichEditorContent implements Parcelable {

    public HashMap<String, Entity> entityMap;
    public List<Block> blocks;

    public RichEditorContent() {

    }

    /**
     * Shallow copy: new containers hold the same Entity and Block objects. A null argument leaves
     * the matching field null.
     */
    public RichEditorContent(HashMap<String, Entity> entityMap, List<Block> blocks) {
        if (entityMap != null) {
            this.entityMap = new HashMap<>();
            this.entityMap.putAll(entityMap);
        }
        if (blocks != null) {
            this.blocks = new ArrayList<>();
            this.blocks.addAll(blocks);
        }
    }

    public RichEditorContent(RichEditorContent content) {
        this(content.entityMap, content.blocks);
    }

    /**
     * Always produces a non-null map and list. A null bundle, written when the entity map was
     * null, yields an empty map.
     */
    public RichEditorContent(Parcel in) {
        entityMap = new HashMap<>();
        Bundle entityBundle = in.readBundle(Entity.class.getClassLoader());
        if (entityBundle != null) {
            for (String key : entityBundle.keySet()) {
                entityMap.put(key, entityBundle.getParcelable(key));
            }
        }
        blocks = new ArrayList<Block>();
        in.readTypedList(blocks, Block.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle entityBundle = null;
        if (entityMap != null) {
            // Each entity is stored under its own key so the map can be rebuilt key by key on
            // reading. The class loader lets the Entity parcelables be unmarshalled.
            entityBundle = new Bundle(Entity.class.getClassLoader());
            for (Map.Entry<String, Entity> entry : entityMap.entrySet()) {
                entityBundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(entityBundle);
        // Blocks follow the bundle, and the parcel constructor reads them in this same order.
        dest.writeTypedList(blocks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<RichEditorContent> CREATOR = new Creator<RichEditorContent>() {
        @Override
        public RichEditorContent createFromParcel(Parcel in) {
            return new RichEditorContent(in);
        }

        @Override
        public RichEditorContent[] newArray(int size) {
            return new RichEditorContent[size];
        }
    };
}
