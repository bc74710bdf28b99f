/*
 * Parcelable snapshot of an IIrrelevantReportAble. The copy constructor reads its flag and four
 * strings once, so the data can cross an Intent or Bundle and be rebuilt with the Parcel
 * constructor.
 */
package com.talderex.frodo.baseproject.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;

public class IrrelevantWrapper implements Parcelable, IIrrelevantReportAble {
    final boolean canIrrelevant;
    final String id;
    final String uri;
    final String name;
    final String type;

    public IrrelevantWrapper(IIrrelevantReportAble irrelevantReport) {
        canIrrelevant = irrelevantReport.canIrrelevantReport();
        id = irrelevantReport.getIrrelevantId();
        uri = irrelevantReport.getIrrelevantUri();
        name = irrelevantReport.getIrrelevantName();
        type = irrelevantReport.getIrrelevantType();
    }

    public IrrelevantWrapper(Parcel source) {
        // Fields are read in the order writeToParcel writes them: flag byte, then id, uri, name
        // and type. Changing one side without the other shifts values into the wrong fields.
        canIrrelevant = source.readByte() == 1;
        id = source.readString();
        uri = source.readString();
        name = source.readString();
        type = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0; the Parcel constructor treats only 1 as true.
        dest.writeByte((byte) (canIrrelevant ? 1 : 0));
        dest.writeString(this.id);
        dest.writeString(this.uri);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    /**
     * Android finds this CREATOR to rebuild instances from a parcel; newArray only allocates an
     * empty array of the given size.
     */
    public static Parcelable.Creator<IrrelevantWrapper> CREATOR = new Parcelable.Creator<IrrelevantWrapper>() {

        @Override
        public IrrelevantWrapper createFromParcel(Parcel source) {
            return new IrrelevantWrapper(source);
        }

        @Override
        public IrrelevantWrapper[] newArray(int size) {
            return new IrrelevantWrapper[size];
        }
    };

    @Override
    public boolean canIrrelevantReport() {
        return canIrrelevant;
    }

    @Override
    public String getIrrelevantType() {
        return type;
    }

    @Override
    public String getIrrelevantId() {
        return id;
    }

    @Override
    public String getIrrelevantUri() {
        return uri;
    }

    @Override
    public String getIrrelevantName() {
        return name;
    }
}
