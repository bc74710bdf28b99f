/*
 * Describes one media folder for a picker (bucket id, display name, item count, thumbnail)
 * together with the content query that lists its items, and passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and both map a null Uri to the literal string "null". Equality looks only at bucketId and
 * queryUri.
 */
package com.talderex.frodo.baseproject.gallery;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

class FolderItemData implements Parcelable {
    /**
     * GalleryActivity passes null here for its aggregate folders, so equals separates those
     * folders by queryUri alone.
     */
    final String bucketId;
    String bucketName;
    /**
     * The field-by-field constructor leaves this at 0; callers assign the real count afterwards.
     */
    int count;
    Uri thumbUri;
    /**
     * Projection, selection, args and queryUri together form the ContentResolver query for this
     * folder's items.
     */
    String[] queryProjection;
    String queryWhere;
    String[] queryArgs;
    Uri queryUri;

    public static Creator<FolderItemData> CREATOR = new Creator<FolderItemData>() {

        @Override
        public FolderItemData[] newArray(int size) {
            return new FolderItemData[size];
        }

        @Override
        public FolderItemData createFromParcel(Parcel source) {
            return new FolderItemData(source);
        }
    };


    public FolderItemData(String bucketId, String bucketName, Uri thumbUri, Uri queryUri,
                          String[] queryProjection, String queryWhere, String[] queryArgs) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.thumbUri = thumbUri;
        this.queryUri = queryUri;
        this.queryProjection = queryProjection;
        this.queryWhere = queryWhere;
        this.queryArgs = queryArgs;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    public FolderItemData(Parcel source) {
        bucketId = source.readString();
        bucketName = source.readString();
        count = source.readInt();
        String thumbUriStr = source.readString();
        // "null" is the marker writeToParcel writes for a missing Uri, so it becomes a null field
        // rather than a parsed Uri.
        if (!TextUtils.equals(thumbUriStr, "null")) {
            thumbUri = Uri.parse(thumbUriStr);
        }
        String queryUriStr = source.readString();
        if (!TextUtils.equals(queryUriStr, "null")) {
            queryUri = Uri.parse(queryUriStr);
        }
        queryProjection = source.createStringArray();
        queryWhere = source.readString();
        queryArgs = source.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(count);
        if (thumbUri != null) {
            dest.writeString(thumbUri.toString());
        } else {
            dest.writeString("null");
        }
        if (queryUri != null) {
            dest.writeString(queryUri.toString());
        } else {
            dest.writeString("null");
        }
        dest.writeStringArray(queryProjection);
        dest.writeString(queryWhere);
        dest.writeStringArray(queryArgs);
    }

    /**
     * Bucket ids match when both are null, because TextUtils.equals treats that as equal; name,
     * count and thumbnail are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FolderItemData)) {
            return false;
        }
        FolderItemData folderItemData = (FolderItemData) o;
        return TextUtils.equals(bucketId, folderItemData.bucketId)
                && queryUri.equals(folderItemData.queryUri);
    }

}
