/*
 * Builds the detail list for an app subject. createAdapter casts the loaded subject to App and
 * wraps it in AppAdapter. AppAdapter's fillItems decides which item view types appear and in what
 * order. Its createThemeViewHolder builds the holders for the app-specific types 3, 16 and 17 and
 * hands every other type to the base adapter. A blacklisted app gets only the type 2 item, plus
 * type 5 when it has an intro.
 */
package com.talderex.frodo.subject.structure.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.viewholder.AppActionHolder;
import com.talderex.frodo.subject.structure.viewholder.AppRecommendHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.utils.Res;

import java.util.List;

public class AppActivity extends BaseSubjectActivity<LegacySubject> {

    @Override
    public final SubjectInfoAdapter createAdapter(RecyclerView recyclerView, LegacySubject subject,
                                                  String uri, RatingRanks ratingRanks,
                                                  int itemWidth, int reviewCount,
                                                  int imageItemWidth) {
        // The cast requires the subject to be an App; any other LegacySubject subclass throws
        // ClassCastException here, before any holder is built.
        return new AppAdapter(this, recyclerView, (App) subject, uri, ratingRanks, itemWidth, reviewCount,
                imageItemWidth);
    }

    public class AppAdapter extends SubjectInfoAdapter {
        public AppAdapter(Context context, RecyclerView infoContainer, App subject, String uri,
                          RatingRanks ratingRanks, int itemWidth, int reviewCount, int imageItemWidth) {
            super(context, infoContainer, subject, uri, ratingRanks, itemWidth, reviewCount, imageItemWidth);
        }

        @Override
        public final void fillItems(LegacySubject subject, List<SubjectItemData> data) {
            data.add(new SubjectItemData(2));
            // The blacklist checks read the adapter's own subject field, while the intro check
            // reads the method parameter.
            if (!this.subject.inBlackList) {
                data.add(new SubjectItemData(3));
            }
            if (!TextUtils.isEmpty(subject.intro)) {
                data.add(new SubjectItemData(5));
            }
            if (!this.subject.inBlackList) {
                data.add(new SubjectItemData(7));
                data.add(new SubjectItemData(11));
                data.add(new SubjectItemData(19));
                // apps of the same category, then apps of other categories
                data.add(new SubjectItemData(17));
                data.add(new SubjectItemData(16));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeViewHolder(parent, viewType);
        }

        @Override
        public final ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 3:
                    return new AppActionHolder(inflateView(R.layout.item_subject_info_v_container,
                            parent), itemWidth, subject, uri);
                case 17:
                    // The same-category title string is filled with the App's category name, so
                    // this case casts the adapter's subject to App.
                    String formatTitle = Res.getFormattedString(R.string.app_subject_same_cate_apps_title,
                            ((App) subject).appCateName);
                    // Both recommend cases use the horizontal container layout and differ only in
                    // the title and the string key they pass.
                    return new AppRecommendHolder(inflateView(R.layout.item_subject_info_h_container,
                            parent), itemWidth, subject, formatTitle, "others");
                case 16:
                    String title = Res.getStringById(R.string.app_subject_other_cate_apps_title);
                    return new AppRecommendHolder(inflateView(R.layout.item_subject_info_h_container,
                            parent), itemWidth, subject, title, "category");
                default:
                    return super.createThemeViewHolder(parent, viewType);
            }
        }
    }
}
