/*
 * Marker type for reports, each of which renders like an Entry.
 */
package com.talderex.insight.model

interface Report: Entry {

}
