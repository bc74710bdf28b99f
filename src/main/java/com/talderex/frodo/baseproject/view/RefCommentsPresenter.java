/*
 * Declares no methods, so implementing types take on no obligations.
 */
package com.talderex.frodo.baseproject.view;

public interface RefCommentsPresenter {
}
