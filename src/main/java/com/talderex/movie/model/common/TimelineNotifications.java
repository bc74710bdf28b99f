/*
 * Declares an empty class with no fields or methods.
 */
package com.talderex.movie.model.common;

public class TimelineNotifications {
}
