/*
 * Defines preset looks for a two-state view through setters inherited from AbstractTwoStatusView.
 * Each preset first calls createNormalView or createSelectedView, then sets that state's
 * background, 13f text size and text color, plus an icon, icon tint and icon right margin where
 * present. Presets that pass true to createNormalView also set an icon and a right margin of 4
 * after it; those passing false set no icon. Each call restyles the same state again, so a caller
 * applies one normal preset and, optionally, one selected preset.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;

public class TwoStatusViewImpl extends AbstractTwoStatusView {

    public TwoStatusViewImpl(Context context) {
        super(context);
    }

    public TwoStatusViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Green hollow outline with the green add icon; no tint is set, so the icon keeps its own
     * drawable colour.
     */
    public final void toggleState() {
        createNormalView(true);
        setNormalIcon(R.drawable.ic_add_xs_green100);
        setNormalBackground(R.drawable.shape_state_hollow_green);
        setNormalTextSize(13f);
        setNormalTextColor(Res.getColor(R.color.douban_green));
        setNormalIconRightMargin(4);
    }

    /**
     * Same green hollow outline and text as toggleState, but built without an icon.
     */
    public final void startShowAnimation() {
        createNormalView(false);
        setNormalBackground(R.drawable.shape_state_hollow_green);
        setNormalTextSize(13f);
        setNormalTextColor(Res.getColor(R.color.douban_green));
    }

    public final void applyHollowWhiteStyle() {
        createNormalView(false);
        setNormalBackground(R.drawable.shape_state_hollow_white);
        setNormalTextSize(13f);
        setNormalTextColor(Res.getColor(R.color.white));
    }

    /**
     * The one color argument both tints the shared add icon and colours the text on a solid white
     * background; passing Color.RED, for example, gives a red icon and red text.
     */
    public final void applyColoredStyle(int color) {
        createNormalView(true);
        setNormalIcon(R.drawable.ic_add_xs_black90);
        setNormalIconColor(color);
        setNormalBackground(R.drawable.shape_state_solid_white);
        setNormalTextSize(13f);
        setNormalTextColor(color);
        setNormalIconRightMargin(4);
    }

    public final void applyGrayIconStyle() {
        createNormalView(true);
        setNormalIcon(R.drawable.ic_add_xs_black90);
        setNormalIconColor(Res.getColor(R.color.douban_gray));
        setNormalBackground(R.drawable.shape_state_hollow_gray);
        setNormalTextSize(13f);
        setNormalIconRightMargin(4);
        setNormalTextColor(Res.getColor(R.color.douban_gray));
    }

    /**
     * The three selected presets only touch the selected state, so they can be combined with any
     * normal preset applied before or after them.
     */
    public final void applySelectedLightGrayStyle() {
        createSelectedView();
        setSelectedBackground(R.drawable.shape_state_hollow_gray_light);
        setSelectedTextSize(13f);
        setSelectedTextColor(Res.getColor(R.color.common_light_color));
    }

    public final void applySelectedBlackStyle() {
        createSelectedView();
        setSelectedBackground(R.drawable.shape_state_solid_black8);
        setSelectedTextSize(13f);
        setSelectedTextColor(Res.getColor(R.color.black20));
    }

    public final void applySelectedTransparentWhiteStyle() {
        createSelectedView();
        setSelectedBackground(R.drawable.shape_state_solid_white20);
        setSelectedTextSize(13f);
        setSelectedTextColor(Res.getColor(R.color.white_transparent_50));
    }

    /**
     * White icon and white text on solid green, the inverse of the hollow green presets.
     */
    public final void applySolidGreenStyle() {
        createNormalView(true);
        setNormalIcon(R.drawable.ic_add_xs_black90);
        setNormalIconColor(Color.WHITE);
        setNormalBackground(R.drawable.shape_state_solid_green);
        setNormalTextSize(13f);
        setNormalTextColor(Color.WHITE);
        setNormalIconRightMargin(4);
    }
}
