/*
 * Parcelable filter holding a start and end score pair, which it copies by constructor or
 * copyValueFrom, writes to a Parcel as two ints and compares by both values.
 */
package com.talderex.frodo.baseproject.toolbar.filter.items;

import android.os.Parcel;

public class ScoreRangeFilter extends BaseFilter {
    /**
     * startScore and endScore are plain ints with no ordering check; the no-arg constructor leaves
     * both at 0.
     */
    public int startScore;

    public ScoreRangeFilter() {
    }

    public ScoreRangeFilter(ScoreRangeFilter scoreRangeFilter) {
        this.startScore = scoreRangeFilter.startScore;
        this.endScore = scoreRangeFilter.endScore;
    }

    /**
     * Copies both scores only when the source is a ScoreRangeFilter; any other type, or null,
     * fails instanceof and leaves this unchanged.
     */
    public void copyValueFrom(BaseFilter baseFilter) {
        if (baseFilter instanceof ScoreRangeFilter) {
            this.startScore = ((ScoreRangeFilter) baseFilter).startScore;
            this.endScore = ((ScoreRangeFilter) baseFilter).endScore;
        }
    }

    public int endScore;

    public ScoreRangeFilter(int startScore, int endScore) {
        this.startScore = startScore;
        this.endScore = endScore;
    }


    /**
     * Reads startScore then endScore, the same order writeToParcel writes them; swapping either
     * side would exchange the two values.
     */
    protected ScoreRangeFilter(Parcel in) {
        super(in);
        startScore = in.readInt();
        endScore = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(startScore);
        dest.writeInt(endScore);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScoreRangeFilter)) {
            return false;
        }
        // Equal when both scores match, e.g. (10, 90) equals another (10, 90) but not (10, 80).
        return startScore == ((ScoreRangeFilter) obj).startScore
                && endScore == ((ScoreRangeFilter) obj).endScore;
    }

    public static final Creator<ScoreRangeFilter> CREATOR = new Creator<ScoreRangeFilter>() {
        @Override
        public ScoreRangeFilter createFromParcel(Parcel in) {
            return new ScoreRangeFilter(in);
        }

        @Override
        public ScoreRangeFilter[] newArray(int size) {
            return new ScoreRangeFilter[size];
        }
    };
}
