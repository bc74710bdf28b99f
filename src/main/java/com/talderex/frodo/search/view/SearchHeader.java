/*
 * A tappable search box that shows a fixed hint until its owner calls loadHotTopic. When that
 * request succeeds, the result is stored and its title, if any, replaces the hint. onClick reads
 * the stored topic: with a titled topic it starts the search screen for that topic, otherwise it
 * starts the search screen with a null query.
 */
package com.talderex.frodo.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.SearchApi;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.model.HotTopic;

/**
 * The search box at the top of the home tabs. It shows the current hot topic as its hint and opens
 * the search screen (with that topic) when tapped.
 */
public class SearchHeader extends FrameLayout implements View.OnClickListener {

    private final TextView hintView;
    /**
     * Null until a request succeeds; written by the listener and read in onClick.
     */
    private HotTopic hotTopic;

    public SearchHeader(Context context) {
        this(context, null);
    }

    public SearchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setText(R.string.hint_search_view_all);
        // Converts 12dp to pixels; for example, at density 2.0 the padding is 24px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        hintView.setPadding(padding, padding, padding, padding);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /**
     * Asks the API for the hot topic and shows its title as the hint.
     */
    @SuppressWarnings("unchecked")
    public final void loadHotTopic() {
        HttpRequest.Builder<HotTopic> builder = SearchApi.getHotTopic("home");
        builder.listener(new Listener<HotTopic>() {
            @Override
            public void onSuccess(HotTopic response) {
                // The response is stored even when it has no title; onClick checks the title again
                // before using it.
                hotTopic = response;
                if (response != null && !TextUtils.isEmpty(response.title)) {
                    hintView.setText(response.title);
                }
            }
        });
        FrodoApi.getInstance().submit(builder.build());
    }

    @Override
    public void onClick(View v) {
        // Both starters need an Activity, so a view created with any other context ignores taps.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (hotTopic != null && !TextUtils.isEmpty(hotTopic.title)) {
            NewSearchActivity.startWithHotTopic((Activity) getContext(), false, hotTopic, 1);
        } else {
            NewSearchActivity.startWithQuery((Activity) getContext(), null, 1);
        }
    }
}
