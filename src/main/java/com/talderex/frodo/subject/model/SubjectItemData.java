package com.talderex.frodo.subject.model;

import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.subject.model.game.GameVideos;
import com.talderex.frodo.subject.model.subject.LegacySubject;

import java.util.List;

/**
 * One row of a subject page: its view type, the data the row's holder binds, and the error of a
 * failed load of that data. It is also the row's exposure record.
 */
public class SubjectItemData extends ExposeItem {
    public int type;
    public Object data;
    public String errorMessage;

    public SubjectItemData(int type) {
        this.type = type;
    }

    /** Told when a row's content becomes exposed. */
    public interface OnExposedChanged {
        void onExposedChanged();
    }

    /** The photos (or game videos) row. */
    public static class ImageData {
        public PhotoList photoList;
        public GameVideos gameVideos;
    }

    /** A titled list of related subjects, e.g. the seasons of a TV series. */
    public static class RecommendData {
        public List<LegacySubject> recommendLists;
        public String title;

        public RecommendData(List<LegacySubject> recommendLists, String title) {
            this.recommendLists = recommendLists;
            this.title = title;
        }
    }

    /** The recommendation row: recommended subjects and doulists, each with its exposure record. */
    public static class NewRecommendData {
        public List<LegacySubject> recommendLists;
        public DouLists douLists;
        public boolean isRecommend = true;
        public ExposeItem recommendExpose = new ExposeItem();
        public ExposeItem doulistExpose = new ExposeItem();
        public OnExposedChanged onExposedChanged;
    }

    /** The order, version filter and total of a UGC tab (reviews, topics, annotations). */
    public static class ReviewOrderByData {
        public String orderBy;
        public String version;
        public int total;
    }
}
