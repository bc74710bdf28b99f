/*
 * Holds the fixed settings of a network diagnostic tool: hosts to check, probe requests with
 * optional user agent and headers, a cached thread pool, a user agent from Utilities, an extras
 * map, the registered collectors, an enabled flag and the latest full report. The enabled flag and
 * the report are read through static getters, and BaseCollector checks the flag when it is built.
 */
package com.talderex.insight

import com.talderex.insight.collector.ICollector
import com.talderex.insight.model.FullReport
import com.talderex.insight.model.HTTPRequest
import com.talderex.insight.model.Report
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object NetInsight {
    private val hosts = listOf<String>(
        "api.service.example",
        "app.service.example",
        "media1.cdn.example",
        "media2.cdn.example",
        "img1.cdn.example",
        "img3.cdn.example",
        "www.baidu.com"
    )
    private val probeRequests = listOf<HTTPRequest>(
        HTTPRequest(url = "https://www.service.example/"),
        HTTPRequest(url = "https://api.service.example/v2/user/1000001"),
        HTTPRequest(url = "https://app.service.example/api/v2/doodle"),
        HTTPRequest(url = "https://www.baidu.com/")
    )
    /**
     * The cached pool makes threads on demand and reuses idle ones; the object creates it on first
     * access.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()!!
    private val userAgent = Utilities.getUserAgent()
    private val extras: MutableMap<String, Any> = mutableMapOf()
    private val collectors: MutableList<ICollector<Report>> = mutableListOf()
    private var enabled: Boolean = false
    private var report: FullReport? = null

    /**
     * JvmStatic lets Java call NetInsight.isEnabled() without going through INSTANCE.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    @JvmStatic
    fun getReport(): FullReport? {
        return report
    }
}
