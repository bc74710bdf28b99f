package com.talderex.frodo.subject.newrichedit;

import com.talderex.frodo.fangorns.newrichedit.model.SavedDraft;
import com.talderex.frodo.subject.model.richedit.ForumTopicDraft;
import com.google.gson.reflect.TypeToken;

/**
 * Carries SavedDraft<ForumTopicDraft> as a full generic type for Gson when saving forum topics.
 */
final class SubjectEditorUtils$3 extends TypeToken<SavedDraft<ForumTopicDraft>> {
    SubjectEditorUtils$3() {
    }
}
