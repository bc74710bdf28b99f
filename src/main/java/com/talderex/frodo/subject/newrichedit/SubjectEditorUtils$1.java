package com.talderex.frodo.subject.newrichedit;

import com.talderex.frodo.fangorns.newrichedit.model.SavedDraft;
import com.talderex.frodo.subject.model.richedit.ReviewDraft;
import com.google.gson.reflect.TypeToken;

/**
 * Carries SavedDraft<ReviewDraft> as a full generic type for Gson when saving reviews.
 */
final class SubjectEditorUtils$1 extends TypeToken<SavedDraft<ReviewDraft>> {
    SubjectEditorUtils$1() {
    }
}
