/*
 * Builds a subject share screenshot from data supplied up front. newInstance stores the subject
 * with its rating ranks, celebrity list and book authors, and initViews creates a SubjectScreener
 * sized to the screen width, hands it those extras and prepares content at once, with the subject
 * itself as the shared item.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.content.Context;

import com.talderex.frodo.baseproject.screenshot.AbstractScreenShotFragment;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.scrennshot.screener.SubjectScreener;
import com.talderex.frodo.utils.UIUtils;

public class SubjectScreenShotFragment extends AbstractScreenShotFragment {

    public static SubjectScreenShotFragment newInstance(LegacySubject subject, RatingRanks ratingRanks, CelebrityList celebrityList, BookAuthors bookAuthors) {
        SubjectScreenShotFragment fragment = new SubjectScreenShotFragment();
        fragment.subject = subject;
        fragment.ratingRanks = ratingRanks;
        fragment.celebrityList = celebrityList;
        fragment.bookAuthors = bookAuthors;
        return fragment;
    }

    private BookAuthors bookAuthors;
    private CelebrityList celebrityList;
    private RatingRanks ratingRanks;
    protected LegacySubject subject;

    @Override
    public final void initViews() {
        screener = new SubjectScreener(getActivity(), shareCard, subject, UIUtils.getScreenWidth((Context) getActivity()), this);
        // The local cast shadows the field to reach setExtras, which runs before prepareContent so
        // content is prepared with the extras.
        SubjectScreener screener = (SubjectScreener) this.screener;
        screener.setExtras(ratingRanks, celebrityList, bookAuthors);
        this.screener.prepareContent();
    }

    @Override
    public final IShareable getShareable() {
        return subject;
    }
}
