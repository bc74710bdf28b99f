package com.talderex.insight.collector

import com.talderex.insight.model.Report

/**
 * Source of reports of type T. Its name is used in log output.
 */
interface ICollector<T: Report> {
    /**
     * Name of the collector.
     */
    fun getName(): String
}
