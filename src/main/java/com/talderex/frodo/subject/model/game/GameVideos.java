/*
 * One page of game videos: the start offset, the count on this page and the overall total, with
 * the videos list starting empty rather than null.
 */
package com.talderex.frodo.subject.model.game;

import java.util.ArrayList;
import java.util.List;

public class GameVideos {
    public int start;
    public int count;
    public int total;
    public List<GameVideo> videos = new ArrayList<>();

    @Override
    public String toString() {
        return "GameVidoes{" +
                "start=" + start +
                ", count=" + count +
                ", total=" + total +
                ", reviews=" + videos +
                '}';
    }
}
