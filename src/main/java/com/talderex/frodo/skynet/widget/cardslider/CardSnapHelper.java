package com.talderex.frodo.skynet.widget.cardslider;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Stops a fling of a CardSliderLayoutManager with a card in the active (centre) slot.
 */
public class CardSnapHelper extends LinearSnapHelper {
}
