/*
 * Holds one paragraph of editor content as plain public fields and moves it through Android
 * Parcels. The Parcel constructor reads key, text, type, depth and the two range lists in exactly
 * the order writeToParcel writes them, so a new field must be added to both at the same position.
 * The range lists start empty rather than null, and the copy and Parcel constructors rely on that
 * when they append into them.
 */
package com.talderex.newrichedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One paragraph of the editor content (the draft's "blocks"): its text, block type (see
 * BlockType), inline styles and entity ranges.
 */
public class Block implements Parcelable {

    public String key;
    public String text;
    public String type;
    public int depth;
    public List<InlineStyleRange> inlineStyleRanges = new ArrayList<>();
    public List<EntityRange> entityRanges = new ArrayList<>();

    public Block() {
    }

    /**
     * A copy whose ranges are copies too, so changing them leaves the source block alone.
     */
    public Block(Block block) {
        this.key = block.key;
        this.text = block.text;
        this.type = block.type;
        this.depth = block.depth;
        // A source list set to null is skipped, so the copy ends up with an empty list, not null.
        if (block.inlineStyleRanges != null) {
            for (InlineStyleRange range : block.inlineStyleRanges) {
                this.inlineStyleRanges.add(new InlineStyleRange(range));
            }
        }
        if (block.entityRanges != null) {
            for (EntityRange range : block.entityRanges) {
                this.entityRanges.add(new EntityRange(range));
            }
        }
    }

    public Block(Parcel parcel) {
        this.key = parcel.readString();
        this.text = parcel.readString();
        this.type = parcel.readString();
        this.depth = parcel.readInt();
        // readTypedList fills the lists made by the field initialisers, rebuilding each item
        // through its range class's CREATOR.
        parcel.readTypedList(this.inlineStyleRanges, InlineStyleRange.CREATOR);
        parcel.readTypedList(this.entityRanges, EntityRange.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeInt(this.depth);
        dest.writeTypedList(this.inlineStyleRanges);
        dest.writeTypedList(this.entityRanges);
    }

    /**
     * Android looks up this static CREATOR when it rebuilds a Block from a parcel, for example
     * inside a typed list.
     */
    public static Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel source) {
            return new Block(source);
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };
}
