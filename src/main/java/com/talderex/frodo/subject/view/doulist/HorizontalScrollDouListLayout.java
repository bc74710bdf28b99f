/*
 * Shows a titled row of related lists with a "more" link and a loading or error footer, inflated
 * into this RelativeLayout. setPresenter stores a RelativeDouListPresenter, fills the header from
 * it and asks it to load page 0. The presenter then pushes results back through bindDouList, which
 * fills one child row of mCreateDouListsLayout, and through updateHeader. While the view is
 * attached to a window it is registered on the shared bus, so an event carrying an updated list
 * rebinds the row holding that list in place.
 */
package com.talderex.frodo.subject.view.doulist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalScrollDouListLayout extends RelativeLayout {
    LayoutInflater inflater;
    RelativeDouListPresenter presenter;
    @BindView(R.id.tv_user_create_doulist)
    TextView mCreateDouListTitle;
    @BindView(R.id.view_container)
    FrameLayout mViewContainer;
    @BindView(R.id.create_doulist_loading_view)
    FooterView mLoadingView;
    @BindView(R.id.ll_user_create_doulist)
    LinearLayout mCreateDouListsLayout;
    @BindView(R.id.more)
    TextView mMore;
    /**
     * Last count passed to updateHeader; only read there, to decide whether the "more" link is
     * shown.
     */
    private int total;

    public HorizontalScrollDouListLayout(Context context) {
        this(context, null);
    }

    public HorizontalScrollDouListLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollDouListLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with attachToRoot true, so root is this view; ButterKnife.bind
        // must run after it, or the @BindView fields stay null.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.view_profile_created_doulist, this, true);
        ButterKnife.bind(this, root);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with the unregister in onDetachedFromWindow, so bus events
        // only reach the view while it is on screen.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Any exception from unregistering is printed and swallowed, so detaching never fails
            // because of the bus.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // Events with any other id are ignored, as are events with no Bundle or no "doulist"
        // parcelable.
        if (busEvent.id == 1070) {
            Bundle bundle = busEvent.data;
            if (bundle == null) {
                return;
            }

            DouList douList = bundle.getParcelable("doulist");
            if (douList == null) {
                return;
            }

            // The last child is left out of the scan; with four children, rows 0 to 2 are checked.
            int count = mCreateDouListsLayout.getChildCount() - 1;
            for (int i = 0; i < count; i++) {
                View child = mCreateDouListsLayout.getChildAt(i);
                DouList existDouList = (DouList) child.getTag();
                // children that were never bound carry no DouList
                if (existDouList == null || !existDouList.id.equals(douList.id)) {
                    continue;
                }
                // Rebinding replaces the row's tag, texts and click listener with the new list,
                // and break stops after the first row whose id matches.
                bindDouList(i, douList);
                break;
            }
        }
    }

    public final void setPresenter(RelativeDouListPresenter presenter) {
        this.presenter = presenter;
        // For SubjectReleativeDouListPresenter, count and uri stay 0 and null until a load
        // succeeds, so the header set here starts with "more" hidden.
        if (this.presenter != null) {
            updateHeader(this.presenter.getCount(), this.presenter.getUri());
        } else {
            updateHeader(0, null);
        }
        loadPage(0);
    }

    public void setTitleColorRes(int titleColorRes) {
        mCreateDouListTitle.setTextColor(getResources().getColor(titleColorRes));
    }

    void updateHeader(int count, String uri) {
        // total is stored even when there is no presenter, but the title and "more" link are then
        // left as they were.
        total = count;
        int childCount = mCreateDouListsLayout.getChildCount();
        if (presenter == null) {
            return;
        }
        mCreateDouListTitle.setText(presenter.getTitle());

        // The link needs both a uri and at least three lists: a total of 2 hides it, while a total
        // of 5 with a uri shows it with 5 filled into the text.
        if (TextUtils.isEmpty(uri) || total < 3) {
            mMore.setVisibility(View.GONE);
        } else {
            mMore.setVisibility(VISIBLE);
            mMore.setText(getContext().getString(R.string.more_doulist, total));
            mMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter is read when the link is tapped, not when the listener is
                    // created.
                    if (presenter != null) {
                        presenter.openUri();
                    }
                }
            });
        }
    }

    void bindDouList(int childIndex, final DouList list) {
        View childView = mCreateDouListsLayout.getChildAt(childIndex);
        // An index past the last child is ignored.
        if (childView == null) {
            return;
        }
        // The tag keeps the bound list so the bus handler can find this row by list id.
        childView.setTag(list);
        TextView titleTv = (TextView) childView.findViewById(R.id.title);
        TextView subTiltTv = (TextView) childView.findViewById(R.id.followers_count);
        titleTv.setText(list.title);
        subTiltTv.setText(getResources().getString(R.string.dou_list_followers, list.followersCount));
        childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A JSON failure only skips the tracking event; the list's uri is still opened
                // below.
                try {
                    JSONObject object = new JSONObject();
                    object.put("related_doulist_id", list.id);
                    Tracker.uiEvent(getContext(), "click_related_doulist", object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.openUri(list.uri);
            }
        });
    }

    /**
     * Without a presenter nothing is loaded.
     */
    protected final void loadPage(int page) {
        if (presenter != null) {
            presenter.loadPage(page);
        }
    }
}
