/*
 * Anything that can render itself as a text line or block.
 */
package com.talderex.insight.model

interface Entry {
    fun render(): String
}
