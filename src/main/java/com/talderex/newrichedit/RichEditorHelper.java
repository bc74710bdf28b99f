/*
 * Static builders for the block model: plain text blocks and atomic blocks that each carry one
 * entity. An atomic block holds a single-space text with one entity range at offset 0, length 1,
 * whose key points at the entity stored under the same key in the supplied map. The map is changed
 * in place, so callers pass the editor's entity map and a key it does not yet use.
 */
package com.talderex.newrichedit;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityRange;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.model.Poll;
import com.talderex.newrichedit.model.Subject;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.EntityType;

import java.util.HashMap;

public class RichEditorHelper {

    /**
     * An empty unstyled paragraph; createTextBlock returns an equal block for null text.
     */
    public static Block createEmptyBlock() {
        Block block = new Block();
        block.text = "";
        block.type = BlockType.UNSTYLED.value();
        return block;
    }

    public static Block createTextBlock(String text) {
        Block block = new Block();
        if (text == null) {
            block.text = "";
        } else {
            block.text = text;
        }
        block.type = BlockType.UNSTYLED.value();
        return block;
    }

    /**
     * Null URL or caption become empty strings; width, height and the animation flag are stored as
     * given. The entity is put under key, replacing any entry already there, and is marked
     * "MUTABLE".
     */
    public static Block createImageBlock(String key, boolean isAnimated, int width, int height,
                                         String rawUrl, String caption, HashMap<String, Entity> entityMap) {
        Block block = new Block();
        // The single space is the character the entity range covers, so the text length and the
        // range length of 1 agree.
        block.text = " ";
        block.type = BlockType.ATOMIC.value();

        EntityRange entityRange = new EntityRange();
        entityRange.offset = 0;
        entityRange.length = 1;
        entityRange.key = key;
        block.entityRanges.add(entityRange);

        Image image = new Image();
        if (rawUrl == null) {
            image.src = "";
        } else {
            image.src = rawUrl;
        }

        if (caption == null) {
            image.caption = "";
        } else {
            image.caption = caption;
        }
        image.width = width;
        image.height = height;
        image.is_animated = isAnimated;

        Entity<Image> entity = new Entity<Image>();
        entity.type = EntityType.IMAGE.value();
        entity.data = image;
        entity.mutability = "MUTABLE";

        entityMap.put(key, entity);

        return block;
    }

    /**
     * Builds a new Subject from separate fields, while the overload below stores the caller's
     * Subject object itself in the entity.
     */
    public static Block createSubjectBlock(String key, String id, String type, String title,
                                           String summary, HashMap<String, Entity> entityMap) {
        Block block = new Block();
        block.text = " ";
        block.type = BlockType.ATOMIC.value();

        EntityRange entityRange = new EntityRange();
        entityRange.offset = 0;
        entityRange.length = 1;
        entityRange.key = key;
        block.entityRanges.add(entityRange);

        Entity<Subject> entity = new Entity<Subject>();
        entity.type = EntityType.SUBJECT.value();
        Subject subject = new Subject();
        subject.id = id;
        subject.type = type;
        subject.title = title;
        subject.summary = summary;
        entity.data = subject;

        entityMap.put(key, entity);

        return block;
    }

    public static Block createSubjectBlock(String key, Subject subject,
                                           HashMap<String, Entity> entityMap) {
        Block block = new Block();
        block.text = " ";
        block.type = BlockType.ATOMIC.value();

        EntityRange entityRange = new EntityRange();
        entityRange.offset = 0;
        entityRange.length = 1;
        entityRange.key = key;
        block.entityRanges.add(entityRange);

        Entity<Subject> entity = new Entity<Subject>();
        entity.type = EntityType.SUBJECT.value();
        entity.data = subject;

        entityMap.put(key, entity);

        return block;
    }

    /**
     * The poll object is stored as given, under key, replacing any existing entry, and like the
     * image entity it is marked "MUTABLE".
     */
    public static Block createPollBlock(String key, Poll poll,
                                        HashMap<String, Entity> entityMap) {
        Block block = new Block();
        block.text = " ";
        block.type = BlockType.ATOMIC.value();
        EntityRange entityRange = new EntityRange();
        entityRange.offset = 0;
        entityRange.length = 1;
        entityRange.key = key;
        block.entityRanges.add(entityRange);

        Entity<Poll> pollEntity = new Entity<Poll>();
        pollEntity.type = EntityType.POLL.value();
        pollEntity.data = poll;
        pollEntity.mutability = "MUTABLE";

        entityMap.put(key, pollEntity);

        return block;
    }

}
