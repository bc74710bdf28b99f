/*
 * Renders a report as newline-joined lines: the header, then each entry's render output, or "no
 * records." when the list is empty, then the footer.
 */
package com.talderex.insight.model

open class CollectionReport<T: Entry>: BaseReport() {
    lateinit var entries: List<T>

    override fun render(): String {
        val text = ArrayList<String>()
        addHeader(text)
        if (entries.isEmpty()) {
            text.add("no records.")
        } else {
            text.addAll(entries.map { it.render() })
        }
        addFooter(text)
        // The empty footer leaves a trailing newline: title "DNS" with entries a and b gives
        // "[DNS]\na\nb\n".
        return text.joinToString("\n")
    }
}
