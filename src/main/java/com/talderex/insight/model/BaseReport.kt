/*
 * Report base whose toString returns render, with a bracketed title header and an empty footer
 * line.
 */
package com.talderex.insight.model

abstract class BaseReport: Report {
    /**
     * title must be set before any rendering, or lateinit access throws.
     */
    lateinit var title: String
    lateinit var time: String

    protected open fun addHeader(text: MutableCollection<String>) {
        text.add("[$title]")
    }

    protected open fun addFooter(text: MutableCollection<String>) {
        text.add("")
    }

    override fun toString(): String {
        return render()
    }
}
