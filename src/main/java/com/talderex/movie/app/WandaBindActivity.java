/*
 * Callback through which a hosting activity accepts a bind status code as an int.
 */
package com.talderex.movie.app;

public interface WandaBindActivity {
    void setBindStatus(int bindStatus);
}
