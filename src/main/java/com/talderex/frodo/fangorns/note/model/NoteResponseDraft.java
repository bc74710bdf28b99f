/*
 * Pairs a fetched NoteDraft with its ArticleEditable for the editor's draft load.
 */
package com.talderex.frodo.fangorns.note.model;

import com.talderex.frodo.fangorns.newrichedit.model.ArticleEditable;

public class NoteResponseDraft {

    public NoteDraft draft;
    public ArticleEditable editable;
}
