package com.talderex.frodo.subject.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a TV subject.
 */
public class EpisodeList {
    public List<SubjectEpisode> episodes = new ArrayList<>();
}
