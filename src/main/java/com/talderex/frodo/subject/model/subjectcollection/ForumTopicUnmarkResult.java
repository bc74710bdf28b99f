/*
 * Plain response holder whose only content is a public boolean success flag.
 */
package com.talderex.frodo.subject.model.subjectcollection;

public class ForumTopicUnmarkResult {

    public boolean success;
}
