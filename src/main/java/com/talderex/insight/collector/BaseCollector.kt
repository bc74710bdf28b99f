/*
 * Shared base for collectors: it keeps the given context and logs a line at construction while
 * NetInsight is enabled.
 */
package com.talderex.insight.collector

import android.content.Context
import android.util.Log

import com.talderex.insight.NetInsight
import com.talderex.insight.model.Report

abstract class BaseCollector<T : Report>(ctx: Context) : ICollector<T> {
    private val context = ctx

    init {
        if (NetInsight.isEnabled()) {
            // The log shows the runtime subclass name together with that collector's getName
            // value.
            val tag = javaClass.simpleName
            val name = getName()
            Log.d("NetInsight", "$tag($name) initialized.")
        }
    }
}
