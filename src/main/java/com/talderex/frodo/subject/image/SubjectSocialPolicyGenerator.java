/*
 * Picks the photo-viewer social policy for a feedable item by its runtime type. LegacySubject
 * items get the legacy subject photo policy and Ceremony items get the ceremony policy. Any other
 * item, including null, yields null.
 */
package com.talderex.frodo.subject.image;

import com.talderex.frodo.baseproject.image.SociablePolicy;
import com.talderex.frodo.baseproject.image.SocialPolicyGeneratorFactory;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class SubjectSocialPolicyGenerator implements SocialPolicyGeneratorFactory.SocialPolicyGenerator {
    @Override
    public final SociablePolicy generatePolicy(BaseFeedableItem item){
        if (item instanceof LegacySubject) {
            return new LegacySubjectPhotoSocialPolicy((LegacySubject) item);
        } else if (item instanceof Ceremony) {
            return new CeremonyPhotoSocialPolicy((Ceremony) item);
        }

        return null;
    }
}
