/*
 * Shows an ad badge on a status that is flagged as an ad, and lets the user mark that ad as not
 * interesting from a popup menu. setData and bindAdStatus store the status, create a fresh
 * StatusAdTagViewPresenter around this view and then bind the badge, so a presenter exists before
 * any tap. Picking the not-interested item queues a request through StatusApi and FrodoApi whose
 * listeners wrap the presenter's interactor and a NotInterestedCallback. showNotInterested, the
 * contract's view method, optionally shows a toast and posts a bus event carrying the status.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.contract.StatusAdNotInterestContract;
import com.talderex.frodo.status.interactor.StatusAdNotInterestInteractor;
import com.talderex.frodo.status.presenter.StatusAdTagViewPresenter;
import com.talderex.frodo.utils.BusProvider;

public class AdTagView extends LinearLayout implements StatusAdNotInterestContract.View {

    @BindView(R.id.ad_tag_with_border)
    TextView adTag;

    /**
     * Replaced on every bind; the click handler reads it only when the menu item is picked, so it
     * uses the presenter from the latest bind.
     */
    StatusAdTagViewPresenter presenter;
    private Status status;
    /**
     * Set only by bindAdStatus; setData leaves whatever an earlier bind stored, false by default.
     */
    private boolean showNotInterestToast;

    public AdTagView(Context context) {
        this(context, null);
    }

    public AdTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_ad_tag_view, this, true);
        // Must follow the inflate so the ad_tag_with_border child exists when adTag is looked up.
        ButterKnife.bind(this);
    }

    public void setData(Status status) {
        this.status = status;
        this.presenter = new StatusAdTagViewPresenter(this);
        bindAdTag(this.status);
    }

    public final void bindAdStatus(Status status, boolean showNotInterestToast) {
        this.status = status;
        this.showNotInterestToast = showNotInterestToast;
        this.presenter = new StatusAdTagViewPresenter(this);
        bindAdTag(this.status);
    }

    private void bindAdTag(final Status status) {
        // The status must be non-null here, since isStatusAd is read without a check.
        if (status.isStatusAd) {
            adTag.setVisibility(View.VISIBLE);
            adTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PopupMenu menu = new PopupMenu(getContext(), adTag);
                    menu.inflate(R.menu.menu_status_interest);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menu_not_interested) {
                                StatusAdNotInterestInteractor interactor = presenter.interactor;
                                StatusAdTagViewPresenter.NotInterestedCallback callback = new StatusAdTagViewPresenter.NotInterestedCallback(presenter);
                                if (status != null && status.adInfo != null) {
                                    HttpRequest request = StatusApi.markAdNotInterested(status.id, status.adInfo.adId,
                                            new StatusAdNotInterestInteractor.NotInterestedListener(interactor, callback, status),
                                            new StatusAdNotInterestInteractor.NotInterestedErrorListener(interactor, callback));
                                    // Inside the anonymous listener, this is the
                                    // OnMenuItemClickListener, so the request is tagged with that
                                    // listener rather than with the view.
                                    request.tag = this;
                                    FrodoApi.getInstance().addRequest(request);
                                }
                                // The menu is dismissed even when adInfo is null and no request
                                // went out.
                                menu.dismiss();
                            }
                            // Returning false tells the PopupMenu the click was not consumed.
                            return false;
                        }
                    });
                    menu.show();
                }
            });
        } else {
            adTag.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showNotInterested(Status status) {
        if (showNotInterestToast) {
            Toaster.showTextRes(getContext(), R.string.status_ad_not_interest_in_detail, getContext());
        }
        Bundle data = new Bundle();
        data.putParcelable("status", status);
        // The id entry is written only for a non-null status; the status entry is always written,
        // possibly as null.
        if (status != null) {
            data.putString("id", status.id);
        }

        // The event goes out with code 1113 and the bundle as its payload.
        BusProvider.BusEvent busEvent = new BusProvider.BusEvent(1113, data);
        BusProvider.getBus().post(busEvent);
    }
}
