/*
 * Lets the tag subject module cross a Parcel: CREATOR passes the parcel to Module's constructor,
 * which reads all of the state, since this class declares no fields.
 */
package com.talderex.frodo.search.model;

import android.os.Parcel;

/**
 * A suggestion module whose items are TagSubjectItems (see Module.ModuleDeserializer).
 */
public class TagSubjectModule extends Module<TagSubjectItem> {

    public static final Creator<TagSubjectModule> CREATOR = new Creator<TagSubjectModule>() {
        @Override
        public final TagSubjectModule createFromParcel(Parcel source) {
            return new TagSubjectModule(source);
        }

        @Override
        public final TagSubjectModule[] newArray(int size) {
            // The array starts with all slots null.
            return new TagSubjectModule[size];
        }
    };

    protected TagSubjectModule(Parcel in) {
        super(in);
    }
}
