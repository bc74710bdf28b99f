package com.talderex.frodo.subject.model.subject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's vendors in sections; music subjects also carry their preview songs.
 */
public class SubjectVendorSections {
    public List<SubjectVendorSection> sections = new ArrayList<>();
    public List<Songs.Song> songs;
}
