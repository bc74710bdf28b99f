package com.talderex.movie.data.model;

import com.talderex.model.JData;
import com.google.gson.annotations.Expose;

/**
 * The signed-in user's group-buying profile; the pay screen fills its phone field from it.
 */
public class TuanUser extends JData {
    @Expose
    public String phone;

    public TuanUser() {
    }

    @Override
    public String toString() {
        return "TuanUser{" + "phone='" + phone + '\'' + '}';
    }
}
