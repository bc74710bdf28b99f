/*
 * Static helpers for a rich text editor whose document is a list of Block objects, each holding
 * text plus inline style ranges and entity ranges given as offset and length over that text. They
 * map blocks and entities to item kinds and icons, split and merge blocks while clipping or
 * rebasing their ranges, and shift ranges after each text edit through updateBlockStyle and its
 * range helpers. validateData prunes unknown entities and blocks, removing what getType and
 * getAtomicEntity would reject, and accessibleBlocks appends an empty block after a trailing
 * atomic one. Most methods mutate the blocks and lists passed in rather than returning copies, so
 * callers see the changes.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityRange;
import com.talderex.newrichedit.model.InlineStyleRange;
import com.talderex.newrichedit.model.StyleRange;
import com.talderex.newrichedit.model.Subject;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.EntityType;
import com.talderex.newrichedit.type.InlineStyleType;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.R;
import com.talderex.richeditview.RichEditLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RichEditUtils {
    private static final String TAG = "RichEditUtils";

    /**
     * Returns a drawable for card-like entities: video and poll by entity type, subjects by their
     * Subject.type string, where movie and tv share one icon and event and drama share another. A
     * subject entity's data is cast to Subject. Any other entity type, or a subject type not
     * listed, falls through to -1.
     */
    public static int getIcon(Entity entity) {
        if (TextUtils.equals(entity.type, EntityType.VIDEO.value())) {
            return R.drawable.ic_record_video_black50;
        } else if (TextUtils.equals(entity.type, EntityType.SUBJECT.value())) {
            Subject subject = (Subject) entity.data;
            if (TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv")) {
                return R.drawable.ic_movie_black50;
            } else if (TextUtils.equals(subject.type, "book")) {
                return R.drawable.ic_books_black50;
            } else if (TextUtils.equals(subject.type, "music")) {
                return R.drawable.ic_music_black50;
            } else if (TextUtils.equals(subject.type, "event") || TextUtils.equals(subject.type, "drama")) {
                return R.drawable.ic_event_black50;
            }
        } else if (TextUtils.equals(entity.type, EntityType.POLL.value())) {
            return R.drawable.ic_poll_black50;
        }
        return -1;
    }

    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g.
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Captures a horizontal strip of the view's drawing cache, taking the top strip when draggedUp
     * and the bottom strip otherwise. Returns null for a null view or a view with no width,
     * turning the cache back off in that case too.
     */
    public static Bitmap getFloatBitmap(View view, int height, boolean draggedUp) {
        Bitmap bitmap = null;
        if (view != null) {
            // Clearing the pressed state first keeps the pressed highlight out of the captured
            // image.
            view.setPressed(false);
            view.setDrawingCacheEnabled(true);
            // Create a copy of the Bitmap with a fixed height
            if (height > view.getHeight()) {
                // Clamping keeps the crop inside the cache bitmap, so createBitmap's bounds check
                // passes.
                height = view.getHeight();
            }
            int width = view.getWidth();
            if (width <= 0) {
                view.setDrawingCacheEnabled(false);
                return null;
            }
            if (draggedUp) {
                bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
            } else {
                // The bottom strip starts at view height minus strip height, e.g. a 300px view
                // with a 100px strip crops rows 200 to 299.
                bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, view.getHeight() - height, width, height);
            }
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Maps a block to its list item kind. Text block types map one to one. Atomic blocks are
     * resolved through the entity keyed by their first entity range, where a link entity renders
     * as plain text and subject, video and poll all become cards. A missing entity throws with the
     * key, and an atomic entity of any other type falls through to the final throw.
     */
    public static RichEditItemType getType(Block block, HashMap<String, Entity> entityHashMap) {
        if (TextUtils.equals(block.type, BlockType.UNSTYLED.value())) {
            return RichEditItemType.UNSTYLED;
        } else if (TextUtils.equals(block.type, BlockType.BLOCKQUOTE.value())) {
            return RichEditItemType.QUOTE;
        } else if (TextUtils.equals(block.type, BlockType.HEADER_TWO.value())) {
            return RichEditItemType.SECOND_HEADING;
        } else if (TextUtils.equals(block.type, BlockType.CODE.value())) {
            return RichEditItemType.CODE;
        } else if (TextUtils.equals(block.type, BlockType.LATEX.value())) {
            return RichEditItemType.LATEX;
        } else if (TextUtils.equals(block.type, BlockType.ATOMIC.value())) {
            String key = null;
            Entity entity = null;
            if (block.entityRanges != null) {
                key = block.entityRanges.get(0).key;
                entity = entityHashMap.get(key);
            }
            if (entity != null) {
                if (TextUtils.equals(entity.type, EntityType.IMAGE.value())) {
                    return RichEditItemType.IMAGE;
                } else if (TextUtils.equals(entity.type, EntityType.SEPARATOR.value())) {
                    return RichEditItemType.DIVIDER;
                } else if (TextUtils.equals(entity.type, EntityType.LINK.value())) {
                    return RichEditItemType.UNSTYLED;
                } else if (TextUtils.equals(entity.type, EntityType.SUBJECT.value()) || TextUtils.equals(entity.type, EntityType.VIDEO.value()) || TextUtils.equals(entity.type, EntityType.POLL.value())) {
                    return RichEditItemType.CARD;
                }
            } else {
                throw new IllegalArgumentException("getType failed, entity is null, key=" + key);
            }
        }
        throw new IllegalArgumentException("getType failed, block type is invalid, block type=" + block.type);
    }

    /**
     * Builds a copy of block covering text[start, end) and rewrites the ranges reachable from the
     * copy so they fit the new text. Ranges lying wholly outside the cut are removed. Overlapping
     * ones are clipped to the cut and rebased to start at zero.
     */
    private static Block subBlock(Block block, int start, int end) {
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "subBlock start=" + start + ", end=" + end);
        }
        Block newBlock = new Block(block);
        newBlock.text = block.text.substring(start, end);


        // Ranges are compared using inclusive ends, so end becomes the index of the last kept
        // character.
        end--;

        if (newBlock.inlineStyleRanges != null) {
            Iterator<InlineStyleRange> iterator = newBlock.inlineStyleRanges.iterator();
            while (iterator.hasNext()) {
                InlineStyleRange inlineStyleRange = iterator.next();
                int inlineStart = inlineStyleRange.offset;
                int inlineEnd = inlineStyleRange.offset + inlineStyleRange.length - 1;

                if (inlineStart > end || inlineEnd < start) {
                    iterator.remove();
                    continue;
                }

                if (inlineStart < start) {
                    inlineStart = start;
                }
                if (inlineEnd > end) {
                    inlineEnd = end;
                }

                // Example: cutting "hello world" at start 6, end 11 gives inclusive end 10, and a
                // style at offset 4 with length 4 covers 4..7. It is clipped to 6..7 and stored as
                // offset 0, length 2.
                inlineStyleRange.offset = inlineStart - start;
                inlineStyleRange.length = (inlineEnd - inlineStart + 1);
            }
        }

        if (newBlock.entityRanges != null) {
            Iterator<EntityRange> iterator = newBlock.entityRanges.iterator();
            while (iterator.hasNext()) {
                EntityRange entityRange = iterator.next();
                int entityStart = entityRange.offset;
                int entityEnd = entityRange.offset + entityRange.length - 1;

                if (entityStart > end || entityEnd < start) {
                    iterator.remove();
                    continue;
                }
                if (entityStart < start) {
                    entityStart = start;
                }
                if (entityEnd > end) {
                    entityEnd = end;
                }

                entityRange.offset = entityStart - start;
                entityRange.length = (entityEnd - entityStart + 1);
            }
        }

        return newBlock;
    }

    /**
     * @param block
     * @return Block[2]
     */
    public static Block[] splitBlock(Block block, int position) {
        // Splits a text block into [0, position) and [position, length) through subBlock, so
        // position must lie within the text for substring to succeed. A range crossing the split
        // point ends up clipped into both halves. Atomic blocks cannot be split and throw.
        if (block.type.equals(BlockType.ATOMIC.value())) {
            throw new IllegalArgumentException("cannot split, block type isn't valid, type=" + block.type);
        }
        Block[] blocks = new Block[2];
        blocks[0] = subBlock(block, 0, position);
        blocks[1] = subBlock(block, position, block.text.length());
        return blocks;
    }

    public static Block createBlock() {
        return RichEditorHelper.createEmptyBlock();
    }

    /**
     * 合并两个Block，前一个block并入后一个block中
     *
     * @param first
     * @param second
     * @return merged block
     */
    public static Block mergeBlock(Block first, Block second) {
        // Mutates and returns second: its text becomes first's text followed by its own, and it
        // takes first's type. First's range lists become second's lists, and second's original
        // ranges are appended with offsets shifted by first's length. For example, "ab" merged
        // with "cd" carrying italic at offset 0 gives "abcd" with italic at offset 2. An atomic
        // first block contributes nothing and second is returned unchanged, while an atomic second
        // throws.
        if (second.type.equals(BlockType.ATOMIC.value())) {
            throw new IllegalArgumentException("merge block second type cannot be " + BlockType.ATOMIC.value());
        }
        if (first.type.equals(BlockType.ATOMIC.value())) {
            return second;
        }
        int firstLength = first.text.length();
        second.text = first.text + second.text;
        second.type = first.type;

        List<InlineStyleRange> secondInlineStyleRanges = second.inlineStyleRanges;
        List<EntityRange> secondEntityRanges = second.entityRanges;

        // These list objects are reused, not copied, so the appends below also grow first's lists.
        second.inlineStyleRanges = first.inlineStyleRanges;
        second.entityRanges = first.entityRanges;

        if (secondInlineStyleRanges != null) {
            if (second.inlineStyleRanges == null) {
                second.inlineStyleRanges = new ArrayList<>();
            }
            for (InlineStyleRange inlineStyleRange : secondInlineStyleRanges) {
                inlineStyleRange.offset += firstLength;
                second.inlineStyleRanges.add(inlineStyleRange);
            }
        }

        if (secondEntityRanges != null) {
            if (second.entityRanges == null) {
                second.entityRanges = new ArrayList<>();
            }
            for (EntityRange entityRange : secondEntityRanges) {
                entityRange.offset += firstLength;
                second.entityRanges.add(entityRange);
            }
        }
        return second;
    }

    public static List<Block> insertBlock(List<Block> blockList, int index, Block block) {
        // Inserts after index, so index -1 puts the block at the head; the same list is returned.
        blockList.add(index + 1, block);
        return blockList;
    }

    /**
     * Makes sure the list ends with a non-atomic block: an empty list gets one empty block, and a
     * trailing atomic block gets an empty block appended after it. A null list is left alone.
     */
    public static void accessibleBlocks(List<Block> blockList) {
        if (blockList == null) return;

        int blockSize = blockList.size();
        if (blockSize == 0) {
            blockList.add(createBlock());
            return;
        }

        Block lastBlock = blockList.get(blockSize - 1);
        if (BlockType.ATOMIC.value().equals(lastBlock.type)) {
            blockList.add(blockList.size(), RichEditUtils.createBlock());
        }
    }

    /**
     * Same rule applied through the adapter, whose positions include header views ahead of the
     * data. With 1 header and 3 data items, the last block is at position 3 and a new one is
     * inserted at 4.
     */
    public static void accessibleBlocks(RichEditRecyclerAdapter adapter) {
        int dataSize = adapter.getItemsDataCount();
        if (dataSize == 0) {
            adapter.addItem(RichEditUtils.createBlock());
            return;
        }

        Block lastBlock = adapter.getItem(dataSize - 1 + adapter.getHeaderViewCount());
        if (BlockType.ATOMIC.value().equals(lastBlock.type)) {
            adapter.addItem(dataSize + adapter.getHeaderViewCount(), RichEditUtils.createBlock());
        }
    }

    /**
     * Prunes in two passes, entities first so the block pass only accepts keys that survived.
     * Entities that are null or of an unrecognised type are dropped. Blocks are dropped when their
     * type is empty or unknown, when any of their entity ranges names a key absent from the map
     * (or the map is null), or when they are atomic with no entity ranges.
     */
    public static void validateData(List<Block> blockList, HashMap<String, Entity> entityHashMap) {
        if (entityHashMap != null) {
            Iterator<Map.Entry<String, Entity>> iterator = entityHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Entity> entry = iterator.next();
                Entity entity = entry.getValue();
                if (entity == null) {
                    iterator.remove();
                } else if (!TextUtils.equals(EntityType.IMAGE.value(), entity.type)
                        && !TextUtils.equals(EntityType.LINK.value(), entity.type)
                        && !TextUtils.equals(EntityType.SEPARATOR.value(), entity.type)
                        && !TextUtils.equals(EntityType.SUBJECT.value(), entity.type)
                        && !TextUtils.equals(EntityType.VIDEO.value(), entity.type)
                        && !TextUtils.equals(EntityType.POLL.value(), entity.type)) {
                    iterator.remove();
                }
            }
        }

        if (blockList != null) {
            Iterator<Block> iterator = blockList.iterator();
            int index = -1;
            while (iterator.hasNext()) {
                index++;
                Block block = iterator.next();
                boolean needDelete = false;
                String invalidKey = null;
                // && binds tighter than ||, so this reads as: type empty, or type matches none of
                // the six known block types.
                if (TextUtils.isEmpty(block.type)
                        || !TextUtils.equals(BlockType.ATOMIC.value(), block.type)
                        && !TextUtils.equals(BlockType.BLOCKQUOTE.value(), block.type)
                        && !TextUtils.equals(BlockType.HEADER_TWO.value(), block.type)
                        && !TextUtils.equals(BlockType.UNSTYLED.value(), block.type)
                        && !TextUtils.equals(BlockType.CODE.value(), block.type)
                        && !TextUtils.equals(BlockType.LATEX.value(), block.type)) {
                    RichEditLogUtils.w(TAG, "index=" + index + ", block type is empty, text=" + block.text);
                    iterator.remove();
                    continue;
                } else if (block.entityRanges != null && block.entityRanges.size() > 0) {
                    if (entityHashMap != null) {
                        for (EntityRange entityRange : block.entityRanges) {
                            Entity entity = entityHashMap.get(entityRange.key);
                            if (entity == null) {
                                invalidKey = entityRange.key;
                                needDelete = true;
                                break;
                            }
                        }
                    } else {
                        needDelete = true;
                    }
                } else if (block.type.equals(BlockType.ATOMIC.value())) {
                    RichEditLogUtils.w(TAG, "index=" + index + ", block type is ATOMIC but EntityRange is null");
                    iterator.remove();
                    continue;
                }
                if (needDelete) {
                    RichEditLogUtils.w(TAG, "index=" + index + ", block type=" + block.type + ", has invalidKey key=" + invalidKey);
                    iterator.remove();
                }
            }
        }
    }

    public static Entity getAtomicEntity(Block block, HashMap<String, Entity> entityHashMap) {
        // Only atomic blocks are accepted; the entity is looked up by the key of the first entity
        // range.
        if (!block.type.equals(BlockType.ATOMIC.value())) {
            throw new IllegalArgumentException("getAtomicEntity failed, block type=" + block.type);
        }
        return entityHashMap.get(block.entityRanges.get(0).key);
    }

    /**
     * Adjusts every range of the block after an edit that replaced before characters at start with
     * count characters. Ranges whose length drops to zero or below are removed, so a fully deleted
     * style or entity disappears.
     */
    public static void updateBlockStyle(Block block, int start, int before, int count) {
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "updateBlockStyle, start=" + start + ", before=" + before + ", count=" + count);
        }
        if (block.inlineStyleRanges != null) {
            Iterator<InlineStyleRange> iterator = block.inlineStyleRanges.iterator();
            while (iterator.hasNext()) {
                InlineStyleRange inlineStyleRange = iterator.next();
                updateStyleRange(inlineStyleRange, start, before, count);
                if (inlineStyleRange.length <= 0) {
                    iterator.remove();
                }
            }
        }

        if (block.entityRanges != null) {
            Iterator<EntityRange> iterator = block.entityRanges.iterator();
            while (iterator.hasNext()) {
                EntityRange entityRange = iterator.next();
                updateStyleRange(entityRange, start, before, count);
                if (entityRange.length <= 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Moves and resizes one range for an edit. diff is the net change in length, and editEnd is
     * the inclusive end of the removed text, raised to editStart for a pure insertion. The offset
     * is shifted first, then a helper chosen by range kind adjusts the length. When diff is 0, as
     * for a same-length replacement, nothing changes.
     */
    private static void updateStyleRange(StyleRange styleRange, int start, int before, int count) {
        int diff = count - before;
        int editStart = start;
        int editEnd = start + before - 1;
        if (editEnd < editStart) {
            editEnd = editStart;
        }
        int styleStart = styleRange.offset;
        int styleEnd = styleStart + styleRange.length - 1;

        boolean isEdit = false;

        // The offset moves when an insertion lands at or before the range start, or a deletion
        // starts strictly before it. Example: a range at 5..8 with 3 characters inserted at 2 has
        // editEnd 2, which does not pass 5, so the offset becomes 5 + 3 = 8.
        if ((editStart <= styleStart && diff > 0) || (editStart < styleStart && diff < 0)) {
            if ((editEnd > styleStart && diff > 0) || (editEnd >= styleStart && diff < 0)) {
                // When the edited span reaches into the range, its start is placed just after the
                // inserted text rather than shifted by diff.
                styleRange.offset = editStart + count;
            } else {
                styleRange.offset += diff;
            }
            if (styleRange.offset < 0) {
                styleRange.offset = 0;
            }
            isEdit = true;
        }

        // Entity and underline ranges grow only for insertions strictly inside them, while bold
        // and italic also grow when text is typed right after their last character. Other inline
        // styles only have their offset moved. isEdit is overwritten here and is used only for the
        // debug log.
        if (styleRange instanceof EntityRange) {
            isEdit = updateEEStyleRange(editStart, editEnd, styleStart, styleEnd, diff, styleRange);
        } else if (styleRange instanceof InlineStyleRange) {
            InlineStyleRange inlineStyleRange = (InlineStyleRange) styleRange;

            String style = inlineStyleRange.style;
            if (TextUtils.equals(InlineStyleType.BOLD.value(), style)
                    || TextUtils.equals(InlineStyleType.ITALIC.value(), style)) {
                isEdit = updateEIStyleRange(editStart, editEnd, styleStart, styleEnd, diff, styleRange);
            } else if (TextUtils.equals(InlineStyleType.UNDERLINE.value(), style)) {
                isEdit = updateEEStyleRange(editStart, editEnd, styleStart, styleEnd, diff, styleRange);
            }
        }

        if (RichEditLogUtils.isDebug() && isEdit) {
            RichEditLogUtils.d(TAG, "updateStyleRange, edit, start=" + editStart + ", end=" + editEnd);
            RichEditLogUtils.d(TAG, "updateStyleRange, before, start=" + styleStart + ", length=" + (styleEnd - styleStart + 1));
            RichEditLogUtils.d(TAG, "updateStyleRange, after, start=" + styleRange.offset + ", length=" + styleRange.length);
        }
    }

    /**
     * @param editStart
     * @param editEnd
     * @param styleStart
     * @param styleEnd
     * @param diff
     * @param styleRange
     * @return isEdit
     */
    private static boolean updateEEStyleRange(int editStart, int editEnd,
                                              int styleStart, int styleEnd,
                                              int diff, StyleRange styleRange) {
        boolean isEdit = true;
        // Insertions must start after the first character and at or before the last. Deletions may
        // start anywhere inside the range, including its first character.
        if ((editStart > styleStart && editStart <= styleEnd && diff > 0) ||
                (editStart >= styleStart && editStart <= styleEnd && diff < 0)) {  // edit style
            if (editEnd <= styleEnd) {    // 情景1, 删除/插入没有超出style
                styleRange.length += diff;
            } else {                       // 情景2, 删除/插入超出style右侧
                // A deletion running past the range end removes only the part inside it. Example:
                // a range at 2..6 with 3 characters deleted from 5 (editEnd 7) loses 6 - 5 + 1 =
                // 2, going from length 5 to 3.
                int removeLength = styleEnd - editStart + 1;
                styleRange.length -= removeLength;
            }
            // A negative length is clamped to zero so updateBlockStyle removes the range.
            if (styleRange.length < 0) {
                styleRange.length = 0;
            }
        } else {
            isEdit = false;                // 样式没有变化
        }
        return isEdit;
    }

    private static boolean updateEIStyleRange(int editStart, int editEnd,
                                              int styleStart, int styleEnd,
                                              int diff, StyleRange styleRange) {
        boolean isEdit = false;
        // The styleEnd + 1 bound lets an insertion directly after the range extend it. Example:
        // bold at 0..3 with 2 characters typed at 4 becomes length 6.
        if ((editStart > styleStart && editStart <= styleEnd + 1 && diff > 0) ||
                (editStart >= styleStart && editStart <= styleEnd && diff < 0)) {
            isEdit = true;
            // An insertion at styleEnd + 1 has editEnd past styleEnd, so it is excluded here and
            // falls into the plain length += diff branch.
            if (editEnd > styleEnd && editStart != styleEnd + 1) {    // 删除/插入超出style右侧
                int removeLength = styleEnd - editStart + 1;
                styleRange.length -= removeLength;
            } else {                       // 删除/插入没有超出style
                styleRange.length += diff;
            }
            if (styleRange.length < 0) {
                styleRange.length = 0;
            }
        }
        return isEdit;
    }

    /**
     * Estimates how many lines text occupies: one per newline, plus wrapped lines for all
     * remaining characters taken together as one run. Each character is assumed to be textWidth
     * wide. Empty or null text counts as 1 line.
     */
    public static int getLines(int width, float textWidth, String text) {
        if (TextUtils.isEmpty(text)) {
            return 1;
        }

        int length = text.length();
        int index = 0;
        int newLine = 0;
        while ((index = text.indexOf('\n', index)) != -1 && index < length) {
            newLine++;
            index++;
        }

        // Example: 20 characters and no newline, with textWidth 20 and width 300, give 400 / 300 =
        // 1.33, truncated to 1, plus 1 = 2 lines. "ab\n" gives 1 newline plus 1 wrapped line = 2.
        length -= newLine;
        int lastLineHeight = 0;
        if (length > 0) {
            float totalWidth = length * textWidth;
            lastLineHeight = (int) (totalWidth / width) + 1;
        }
        return newLine + lastLineHeight;
    }

    /**
     * Height of one line for a text block type: its text size plus line spacing above and below.
     * Atomic and unknown types return 0.
     */
    public static int getLineHeight(Context context, String type) {
        if (BlockType.UNSTYLED.value().equals(type)) {
            return context.getResources().getDimensionPixelSize(R.dimen.rd__unstyle_text_size) +
                    context.getResources().getDimensionPixelSize(R.dimen.rd__line_spacing) * 2;
        } else if (BlockType.HEADER_TWO.value().equals(type)) {
            return context.getResources().getDimensionPixelSize(R.dimen.rd__second_title_text_size) +
                    context.getResources().getDimensionPixelSize(R.dimen.rd__line_spacing) * 2;
        } else if (BlockType.BLOCKQUOTE.value().equals(type) ||
                BlockType.CODE.value().equals(type) ||
                BlockType.LATEX.value().equals(type)) {
            return context.getResources().getDimensionPixelSize(R.dimen.rd__normal_text_size) +
                    context.getResources().getDimensionPixelSize(R.dimen.rd__line_spacing) * 2;
        }
        return 0;
    }
}
