/*
 * Serializable row for a cinema list. Each item pairs an optional Cinema with a CinemaItemType
 * that marks which kind of row it is, plus display text, a promotion flag and a count.
 */
package com.talderex.movie.data;

import com.talderex.model.in.movie.Cinema;

import java.io.Serializable;

public class CinemaItem implements Serializable {
    public static enum CinemaItemType {
        ItemCinemaMine, ItemCinemaNear, ItemString, ItemNoLocation, ItemOffLocation, ItemCinema, ItemLoading,ItemCinemaLocalWithSchedule
    }

    private static final long serialVersionUID = 1L;
    private Cinema cinema;
    private CinemaItemType type;
    private String text;
    /**
     * The constructor does not set this, so it stays false until setHasPromotion is called.
     */
    private boolean hasPromotion;
    private int leftCount;

    /**
     * None of the arguments is checked, so the cinema and text may be null and leftCount may be
     * any int.
     */
    public CinemaItem(Cinema cinema, CinemaItemType type, String text, int leftCount) {
        this.cinema = cinema;
        this.type = type;
        this.text = text;
        this.leftCount = leftCount;

    }

    public Cinema getCinema() {
        return cinema;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
    }

    public CinemaItemType getType() {
        return type;
    }

    public void setType(CinemaItemType type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }
}
