/*
 * Interface with a single no-argument method, dispose, that implementers define.
 */
package com.talderex.movie.view.imagezoom;

public interface IDisposable {

    public void dispose();
}
