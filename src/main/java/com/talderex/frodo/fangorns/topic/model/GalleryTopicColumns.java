/*
 * Holds a list of GalleryTopicColumn entries that starts out empty.
 */
package com.talderex.frodo.fangorns.topic.model;

import java.util.ArrayList;
import java.util.List;

public class GalleryTopicColumns {
    public List<GalleryTopicColumn> columns = new ArrayList<>();
}
