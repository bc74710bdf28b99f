/*
 * Shows the splash screen. The image ad and the text ad appear only when the show_ad boolean
 * resource is true and today's date, formatted with SDF, equals an entry of the show_ad_datetime
 * array; otherwise both stay hidden. The version label is set to a fixed string.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashFragment extends BaseFragment {

    private ImageView mAd;
    private TextView mTextAd;
    private TextView mTvVersion;

    /**
     * The pattern has no zero padding, so array entries must write single-digit months and days
     * without a leading zero to match.
     */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-M-d");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_splash, container, false);

        mAd = (ImageView) view.findViewById(R.id.imageview);
        mTextAd = (TextView) view.findViewById(R.id.text_ad);
        mTvVersion = (TextView) view.findViewById(R.id.text_version);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both start hidden, so they stay gone unless the check passes.
        mAd.setVisibility(View.GONE);
        mTextAd.setVisibility(View.GONE);
        // 根据配置信息决定是否显示广告
        if (getResources().getBoolean(R.bool.show_ad) && showAds()) {
            mAd.setVisibility(View.VISIBLE);
            mTextAd.setVisibility(View.VISIBLE);
            mTextAd.setText(R.string.text_ad);
        } else {
            mAd.setVisibility(View.GONE);
            mTextAd.setVisibility(View.GONE);
        }

        mTvVersion.setText("2.7.6");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * True on the first array entry equal to today's formatted date, compared ignoring case. An
     * empty array gives false. The date comes from Calendar.getInstance in the default time zone.
     */
    private boolean showAds() {
        boolean result = false;
        Calendar now = Calendar.getInstance();
        String[] adDateTimes = getResources().getStringArray(R.array.show_ad_datetime);
        String nowTime = SDF.format(now.getTime());
        for (String dateTime : adDateTimes) {
            if (nowTime.equalsIgnoreCase(dateTime)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
