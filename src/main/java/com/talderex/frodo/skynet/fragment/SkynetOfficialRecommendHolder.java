/*
 * Binds one playlist-source tile. It sizes the container from the span count, loads the owner's
 * avatar, fills the title, release info and a relative update time, and makes the whole item open
 * SkynetPlayListDetailActivity. The width figures are computed once in the constructor from the
 * screen width.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.BaseViewHolder;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.skynet.activity.SkynetPlayListDetailActivity;
import com.talderex.frodo.skynet.model.SkynetVideoSource;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.TimeZone;

import org.json.JSONObject;

public class SkynetOfficialRecommendHolder extends BaseViewHolder<SkynetVideoSource> {
    int screenWidth;
    /**
     * Screen width less 32 dp; every tile width is derived from it.
     */
    int contentWidth;
    private final int spanCount;

    @BindView(R.id.container)
    RelativeLayout mContainer;

    @BindView(R.id.ic_video)
    CircleImageView mImage;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.update_info)
    TextView updateInfo;

    @BindView(R.id.sub_title)
    TextView subTitle;

    public SkynetOfficialRecommendHolder(ViewGroup container, int layoutId, int spanCount) {
        super(LayoutInflater.from(container.getContext()).inflate(layoutId, container, false));
        screenWidth = UIUtils.getScreenWidth(itemView.getContext());
        contentWidth = screenWidth - UIUtils.dpToPx(itemView.getContext(), 32.0f);
        this.spanCount = spanCount;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bind(SkynetVideoSource object) {
        super.bind(object);
        SkynetVideoSource item = object;
        // The width depends on spanCount. With contentWidth 984 px, a count of 1 gives 984, 2
        // gives 492, and 3 or more give 472 (0.48 × 984, truncated). A count of 0 or less falls
        // back to 393, from 0.4.
        int width = (int)(contentWidth * 0.4);
        int itemWith = width;
        switch (spanCount) {
            case 1:
                itemWith = contentWidth;
                break;
            case 2:
                itemWith = (int) (contentWidth * 0.5);
                break;
            default:
                if (spanCount >= 3) {
                    itemWith = (int) (contentWidth * 0.48);
                }
                break;
        }
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.width = itemWith;
        mContainer.setLayoutParams(params);

        // The avatar is read through item.owner, so every source bound here needs an owner.
        String image = item.owner.avatar;
        ImageLoaderManager.load(image).into(mImage, null);

        title.setText(item.title);
        subTitle.setText(item.releaseInfo);
        // The update time is shown as a relative time-ago string inside the localized template.
        updateInfo.setText(Res.getFormattedString(R.string.skynet_official_update_info, TimeUtils.formatTimeAgo(item.updateAt)));
        // Reset the shared formatter to the device's default time zone.
        TimeUtils.dateTimeFormat.setTimeZone(TimeZone.getDefault());
        // A new listener on every bind ties the click to the item shown now.
        itemView.setOnClickListener(new PlaylistClickListener(this, item));
    }

    static class PlaylistClickListener implements View.OnClickListener {

        final SkynetOfficialRecommendHolder holder;
        final SkynetVideoSource source;

        PlaylistClickListener(SkynetOfficialRecommendHolder holder, SkynetVideoSource source) {
            this.holder = holder;
            this.source = source;
        }

        @Override
        public void onClick(View view) {
            SkynetPlayListDetailActivity.start(this.holder.itemView.getContext(), this.source.uri);
            JSONObject data = new JSONObject();
            try {
                data.put("source_kind", this.source.sourceKind);
                Tracker.trackEvent(AppContext.getApplication(), "enter_playlist", data.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
