package com.talderex.frodo.subject.newrichedit;

import com.talderex.frodo.fangorns.newrichedit.model.SavedDraft;
import com.talderex.frodo.subject.model.richedit.BookAnnoDraft;
import com.google.gson.reflect.TypeToken;

/**
 * Carries SavedDraft<BookAnnoDraft> as a full generic type for Gson when saving annotations.
 */
final class SubjectEditorUtils$2 extends TypeToken<SavedDraft<BookAnnoDraft>> {
    SubjectEditorUtils$2() {
    }
}
