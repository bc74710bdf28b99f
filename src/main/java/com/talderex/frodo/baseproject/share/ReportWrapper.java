/*
 * Parcelable snapshot of an IReportAble that copies its report flag and report URI, so they can be
 * passed through an Intent or Bundle.
 */
package com.talderex.frodo.baseproject.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.talderex.frodo.fangorns.model.IReportAble;

public class ReportWrapper implements Parcelable, IReportAble {
    final boolean canReport;
    final String reportUri;

    public ReportWrapper(IReportAble report) {
        canReport = report.canReport();
        reportUri = report.getReportUri();
    }

    public ReportWrapper(Parcel source) {
        // The order must match writeToParcel: a flag byte where only 1 reads as true, then the URI
        // string.
        canReport = source.readByte() == 1;
        this.reportUri = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canReport ? 1 : 0));
        dest.writeString(this.reportUri);
    }

    /**
     * Android rebuilds instances from a parcel through this CREATOR field.
     */
    public static Parcelable.Creator<ReportWrapper> CREATOR = new Parcelable.Creator<ReportWrapper>() {
        @Override
        public ReportWrapper createFromParcel(Parcel source) {
            return new ReportWrapper(source);
        }

        @Override
        public ReportWrapper[] newArray(int size) {
            return new ReportWrapper[size];
        }
    };

    @Override
    public boolean canReport() {
        return canReport;
    }

    @Override
    public String getReportUri() {
        return reportUri;
    }
}
