package com.talderex.frodo.fangorns.topic;

import java.util.ArrayList;

public class TopicLandingManager {

    ArrayList<String> assessedIds;

    public interface OnTopicLandingListener {
        void onResult(boolean assessed);
    }

}
