/*
 * Pairs a ReviewDraft with an ArticleEditable in one holder with no logic.
 */
package com.talderex.frodo.subject.model.richedit;

import com.talderex.frodo.fangorns.newrichedit.model.ArticleEditable;

public class ReviewResponseDraft {
    public ReviewDraft draft;
    public ArticleEditable editable;
}
