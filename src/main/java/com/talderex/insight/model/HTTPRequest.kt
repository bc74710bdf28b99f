/*
 * Describes one probe request; the user agent and headers default to null.
 */
package com.talderex.insight.model

data class HTTPRequest(
        val url: String,
        val userAgent: String? = null,
        val headers: Map<String, String>? = null
)
