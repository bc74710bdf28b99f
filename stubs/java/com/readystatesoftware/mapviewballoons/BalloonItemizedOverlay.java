// Stand-in for android-mapviewballoons (com.readystatesoftware.mapviewballoons, not served): an
// itemized overlay that shows a balloon with the tapped item's title and snippet; tapping the
// balloon calls onBalloonTap.
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
    private final MapView mMapView;
    private TextView mBalloonView;
    private int mBalloonBottomOffset;
    private int mCurrentFocusedIndex = -1;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        mMapView = mapView;
    }

    public void setBalloonBottomOffset(int pixels) {
        mBalloonBottomOffset = pixels;
    }

    public int getBalloonBottomOffset() {
        return mBalloonBottomOffset;
    }

    protected boolean onBalloonTap(int index, Item item) {
        return false;
    }

    @Override
    protected boolean onTap(int index) {
        mCurrentFocusedIndex = index;
        if (index < 0 || index >= size()) {
            return false;
        }
        final Item item = createItem(index);
        if (mBalloonView == null) {
            mBalloonView = new TextView(mMapView.getContext());
            // The balloon is a plain TextView at the map's corner and the bottom offset goes
            // unused, unlike the library, which places its balloon view at the item's point.
            mMapView.addView(mBalloonView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        mBalloonView.setText(item.getTitle() + (item.getSnippet() == null ? "" : "\n" + item.getSnippet()));
        mBalloonView.setVisibility(View.VISIBLE);
        final int tapped = index;
        mBalloonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBalloonTap(tapped, item);
            }
        });
        return true;
    }

    public void hideBalloon() {
        if (mBalloonView != null) {
            mBalloonView.setVisibility(View.GONE);
        }
        mCurrentFocusedIndex = -1;
    }
}
