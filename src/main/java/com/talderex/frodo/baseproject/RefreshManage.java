/*
 * Single hook for switching a refreshing indicator on or off.
 */
package com.talderex.frodo.baseproject;

public interface RefreshManage {
    void setRefreshing(boolean refreshing);
}
