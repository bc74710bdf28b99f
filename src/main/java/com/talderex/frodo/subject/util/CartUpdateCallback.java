/*
 * Single-method callback that is handed a new cart count as an int.
 */
package com.talderex.frodo.subject.util;

public interface CartUpdateCallback {
    void onCartCountChanged(int count);
}
