/*
 * Shows a full-screen interest share screenshot over the activity and builds its content once two
 * independent network results have both arrived. show swaps any earlier screenshot fragment for a
 * new one holding the subject and a ShareInterestList made from it. initViews starts a request for
 * the subject's interest list, sent with an order_by hot header, and one for its rating ranks;
 * each success stores its result in a shared field, and whichever lands second creates the
 * SubjectInterestsScreener, hands it both results and calls prepareContent. Errors are ignored, so
 * a failed request leaves the screener unbuilt.
 */
package com.talderex.frodo.subject.structure.scrennshot;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talderex.frodo.baseproject.screenshot.AbstractScreenShotFragment;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.ShareInterestList;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.scrennshot.screener.SubjectInterestsScreener;
import com.talderex.frodo.utils.UIUtils;

public class SubjectInterestShotFragment extends AbstractScreenShotFragment {

    /**
     * Any exception while building or committing the transaction is printed and swallowed, and
     * nothing is shown.
     */
    public static void show(FragmentActivity activity, LegacySubject subject) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment pre = fm.findFragmentByTag("screen_shot");
            if (pre != null) {
                // Custom animations apply to operations added after them, so the removal uses
                // keep/fade-out and the add that follows uses fade-in/keep.
                ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                ft.remove(pre);
            }
            ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);
            SubjectInterestShotFragment fragment = new SubjectInterestShotFragment();
            fragment.subject = subject;
            fragment.shareInterestList = new ShareInterestList(subject);
            // The "screen_shot" tag is what the lookup above finds, so a second call replaces the
            // first; the back stack entry lets Back remove it.
            ft.add(android.R.id.content, fragment, "screen_shot").addToBackStack((String) null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final IShareable getShareable() {
        return shareInterestList;
    }

    RatingRanks ratingRanks;
    InterestList interestList;
    LegacySubject subject;
    private ShareInterestList shareInterestList;

    @Override
    public final void initViews() {
        String subjectId = Uri.parse(subject.uri).getPath();
        HttpRequest.Builder<InterestList> ctRequest = SubjectApi.getInterestList(subjectId,
                0, 10, "done", new Listener<InterestList>() {
                    @Override
                    public void onSuccess(InterestList result) {
                        // Results arriving after the fragment has left its activity are dropped,
                        // since getActivity would then return null.
                        if (isAdded()) {
                            interestList = result;
                            // The first callback to arrive only stores its result; the second
                            // finds both fields set and builds the screener.
                            if (interestList != null && ratingRanks != null) {
                                screener = new SubjectInterestsScreener(getActivity(),
                                        shareCard, SubjectInterestShotFragment.this,
                                        UIUtils.getScreenWidth((Context) getActivity()), subject);
                                SubjectInterestsScreener mScreener = (SubjectInterestsScreener) screener;
                                mScreener.setData(ratingRanks, interestList);
                                screener.prepareContent();
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // A failed request leaves its field null, so the screener is never built.
                        return true;
                    }
                });
        ctRequest.header("order_by", "hot");
        ctRequest.tag = this;
        addRequest(ctRequest.build());

        HttpRequest.Builder<RatingRanks> rtRequest = SubjectApi.getRatingRanks(subjectId);
        rtRequest.listener = new Listener<RatingRanks>() {
            @Override
            public void onSuccess(RatingRanks result) {
                if (isAdded()) {
                    ratingRanks = result;
                    // Mirrors the interest-list callback, so arrival order does not matter.
                    if (interestList != null && ratingRanks != null) {
                        screener = new SubjectInterestsScreener(getActivity(),
                                shareCard, SubjectInterestShotFragment.this,
                                UIUtils.getScreenWidth((Context) getActivity()), subject);
                        SubjectInterestsScreener mScreener = (SubjectInterestsScreener) screener;
                        mScreener.setData(ratingRanks, interestList);
                        screener.prepareContent();
                    }
                }
            }
        };
        rtRequest.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        rtRequest.tag = this;
        rtRequest.submit();
    }
}
