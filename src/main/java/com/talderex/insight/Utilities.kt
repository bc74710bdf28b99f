/*
 * Supplies the fixed user-agent string that NetInsight reads.
 */
package com.talderex.insight

object Utilities {
    @JvmStatic
    fun getUserAgent(): String {
        return "com.talderex.insight/1.0.1(14) NetInsight"
    }
}
