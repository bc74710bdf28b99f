/*
 * Picks a SociablePolicy for a feed item by asking each registered generator in the order it was
 * registered. The first non-null policy wins. If none claims the item, a DefaultSocialPolicy is
 * returned, while a null item returns null.
 */
package com.talderex.frodo.baseproject.image;

import com.talderex.frodo.fangorns.model.BaseFeedableItem;

import java.util.ArrayList;
import java.util.List;

public class SocialPolicyGeneratorFactory {

    /**
     * Static, so registrations last for the process and apply to every caller. Registering the
     * same generator twice adds it twice.
     */
    static List<SocialPolicyGenerator> generators = new ArrayList<>();

    public interface SocialPolicyGenerator {
        SociablePolicy generatePolicy(BaseFeedableItem item);
    }

    public static void registerGenerator(SocialPolicyGenerator generator) {
        generators.add(generator);
    }

    public static SociablePolicy createPolicy(BaseFeedableItem item) {
        if (item == null) {
            return null;
        }
        for (SocialPolicyGenerator generator : generators) {
            SociablePolicy policy = generator.generatePolicy(item);
            if (policy != null) {
                return policy;
            }
        }
        return new DefaultSocialPolicy();
    }

    public static SociablePolicy createDefaultPolicy() {
        return new DefaultSocialPolicy();
    }
}
