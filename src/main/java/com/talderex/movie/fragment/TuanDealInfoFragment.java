/*
 * Shows one group-buying deal's details and a button that opens the pay screen. It accepts either
 * a full deal plus cinema, in which case the deal's id is used, or just an id. In both cases
 * onActivityCreated calls load(), which fetches the deal by id in a background task. The fetched
 * deal replaces mTuanDeal before buildView fills the text views. Views start with only the
 * progress bar shown; the task then reveals either the content or an error view whose button
 * repeats load(). The optional sites pager comes from a ViewStub inflated only when show_sites is
 * set, and it is filled after the deal arrives.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.TuanSitesPagerAdapter;
import com.talderex.movie.app.TuanPayActivity;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.TuanTextUtils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.ScrollViewCompatViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 团单详情页fragment，根据团单ID加载团单详情
 *
 */
public class TuanDealInfoFragment extends BaseFragment {

    private static final String TAG = TuanDealInfoFragment.class.getName();
    private TextView mTitle, mDesc, mTvTips, mTvTuanRefundMode, mPhone;
    private TextView mTvTuanDetail;
    private TextView mTvTuanDetailTitle;
    private Button mSubmit;

    private ProgressBar mProgressBar;
    private ErrorView mErrorView;
    private View mContent;

    private String mTuanDealId;
    private TuanDeal mTuanDeal;
    private Cinema mCinema;

    // tuan sites view
    private CirclePageIndicator mIndicator;
    private ScrollViewCompatViewPager mViewPager;
    /**
     * Gates both the ViewStub inflation and loadSitesViewPager; mViewPager and mIndicator stay
     * null while this is false.
     */
    private boolean mShowSites = false;
    private View mTuanDetailSeparate;

    public static TuanDealInfoFragment newInstance(TuanDeal tuan, Cinema cinema,
            boolean showSites, boolean showOrder) {
        TuanDealInfoFragment f = new TuanDealInfoFragment();
        Bundle b = new Bundle();
        b.putParcelable("key_tuan_deal", tuan);
        b.putParcelable("cinema", cinema);
        b.putBoolean("show_sites", showSites);
        f.setArguments(b);
        return f;
    }

    public static TuanDealInfoFragment newInstance(String id) {
        TuanDealInfoFragment f = new TuanDealInfoFragment();
        Bundle b = new Bundle();
        b.putString("tuan_deal_id", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the id-only factory these parcelables are absent, so both fields stay null and
        // getBoolean returns false.
        mTuanDeal = getArguments().getParcelable("key_tuan_deal");
        mCinema = getArguments().getParcelable("cinema");
        mShowSites = getArguments().getBoolean("show_sites");
        // When a deal was passed, its own id is used and any "tuan_deal_id" argument is ignored.
        if (null != mTuanDeal) {
            mTuanDealId = mTuanDeal.id;
        } else {
            mTuanDealId = getArguments().getString("tuan_deal_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_tuan_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mErrorView = (ErrorView) view.findViewById(R.id.v_error);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        mContent = view.findViewById(R.id.v_content);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mSubmit = (Button) view.findViewById(R.id.btn_submit);
        mDesc = (TextView) view.findViewById(R.id.tv_des);
        mTvTips = (TextView) view.findViewById(R.id.v_tips);
        mTvTuanDetail = (TextView) view.findViewById(R.id.tv_tuan_detail);
        mTvTuanDetailTitle = (TextView) view.findViewById(R.id.tv_tuan_detail_title);
        mTvTuanRefundMode = (TextView) view.findViewById(R.id.tv_tuan_refund_mode);
        mTuanDetailSeparate = view.findViewById(R.id.v_tuan_detail_separate);
        mPhone = (TextView) view.findViewById(R.id.phone);
        // The stub is inflated only when sites are requested, which keeps the pager out of the
        // layout otherwise.
        if (mShowSites) {
            ViewStub sites = (ViewStub) view.findViewById(R.id.vs_tuan_sites);
            View siteView = sites.inflate();
            mViewPager = ((ScrollViewCompatViewPager) siteView.findViewById(R.id.viewpager));
            mIndicator = (CirclePageIndicator) siteView.findViewById(R.id.indicator);
            mIndicator.setFillColor(getResources().getColor(R.color.holo_gray));
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current mTuanDeal; after a successful load this is the freshly fetched
                // deal, not the one passed in the arguments.
                Intent intent = new Intent(getActivity(), TuanPayActivity.class);
                intent.putExtra("key_tuan_deal", mTuanDeal);
                intent.putExtra("cinema", mCinema);
                startActivity(intent);
            }
        });
        // Starts in the loading state, the same state onPreExecute sets, until the task reports a
        // result.
        mErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getSherlockActivity().setTitle(R.string.tuan_activity_title);
        // Loading starts here, after the views exist, because the task's callbacks write into
        // them.
        load();
    }

    /**
     * Builds the button label as "<tuan_submit> <price><rmb>"; with price 39 this is the submit
     * text, a space, "39", then the currency string. The detail title, text and separator are made
     * visible only when suiteDetailPhone is non-empty. Otherwise they keep whatever visibility the
     * layout gives them.
     */
    private void buildView(TuanDeal tuanDeal) {
        mTitle.setText(tuanDeal.title);
        StringBuilder sb = new StringBuilder(getString(R.string.tuan_submit));
        sb.append(" ");
        sb.append(tuanDeal.price);
        sb.append(getString(R.string.rmb));
        mSubmit.setText(sb.toString());
        mDesc.setText(getString(R.string.tuan_summary_left_info, tuanDeal.salesNum,
                getLeftDays(tuanDeal.endTime)));
        mTvTips.setText(tuanDeal.specialTips);
        mTvTuanDetail.setText(tuanDeal.suiteDetailPhone);
        mTvTuanRefundMode.setText(tuanDeal.refundModeDesc);
        mPhone.setText(tuanDeal.servicePhone);
        if (!TextUtils.isEmpty(tuanDeal.suiteDetailPhone)) {
            mTvTuanDetail.setVisibility(View.VISIBLE);
            mTvTuanDetailTitle.setVisibility(View.VISIBLE);
            mTuanDetailSeparate.setVisibility(View.VISIBLE);
            mTvTuanDetail.setText(tuanDeal.suiteDetailPhone);
        }
    }

    /**
     * Returns whole days until endTime as a string. The input must be in "yyyy-MM-dd HH:mm:ss"
     * format and is read in the device's default time zone. Text that fails to parse yields "0".
     */
    private String getLeftDays(String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date end = null;
        String days = "0";
        try {
            end = simpleDateFormat.parse(endTime);
        } catch (ParseException e) {
            return days;
        }
        Date now = new Date();
        // Divides milliseconds by 86,400,000 and truncates toward zero. So 36 hours left gives
        // "1", 20 hours left gives "0", and an end 30 hours in the past gives "-1".
        long l = (end.getTime() - now.getTime()) / (1000 * 60 * 60 * 24);
        days = String.valueOf(l);
        return days;
    }

    /**
     * Load the tuan deal and update ui
     */
    private void load() {
        // A new task is built on every call, including retries from the error view.
        TuanDealTask t = new TuanDealTask(getActivity(), mTuanDealId);
        t.smartExecute();
        addTask(t);
    }

    private class TuanDealTask extends BaseAsyncTask<Void, Void, TuanDeal> {

        private String tuanId;

        public TuanDealTask(Activity ctx, String id) {
            super(ctx);
            tuanId = id;
        }

        @Override
        protected TuanDeal onExecute(Void... args) throws Exception {
            return getProvider().getTuanDeal(tuanId);
        }

        @Override
        protected void onPostExecuteFailure(Throwable ex) {
            super.onPostExecuteFailure(ex);
            String err = ErrorUtils.getExceptionMessage(ex, getContext());
            Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
            hideView(mProgressBar, false);
            showView(mErrorView, true);
            mErrorView.setErrorText(err);
            mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    load();
                }
            });
        }

        @Override
        protected void onPostExecuteSuccess(TuanDeal tuanDeal) {
            super.onPostExecuteSuccess(tuanDeal);
            // Storing the fetched deal makes the submit button and the sites pager use the
            // server's data.
            mTuanDeal = tuanDeal;
            buildView(mTuanDeal);

            hideView(mProgressBar, true);
            showView(mContent, true);

            // Overwrites the raw specialTips text that buildView set with the parsed form, so this
            // must run after buildView.
            mTvTips.setText(TuanTextUtils.parseTuanTips(tuanDeal.specialTips));
            // Runs after mTuanDeal is assigned, because the pager adapter is built from it.
            loadSitesViewPager();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets to the loading state, so a retry hides a previously shown error view.
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
        }
    }

    private void loadSitesViewPager() {
        if (mShowSites) {
            TuanSitesPagerAdapter adapter = new TuanSitesPagerAdapter(getActivity()
                    .getApplicationContext(), mTuanDeal);
            mViewPager.setAdapter(adapter);
            // With zero or one page the indicator is hidden; it is attached to the pager only when
            // there are at least two pages.
            if (adapter.getCount() <= 1) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setViewPager(mViewPager);
            }
        }
    }
}
