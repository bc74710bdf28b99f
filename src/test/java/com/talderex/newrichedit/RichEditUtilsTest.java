/*
 * Plain JUnit tests of the block helpers: splitting a styled block at an offset, and growing an
 * underline when text is typed inside it.
 */
package com.talderex.newrichedit;

import static org.junit.Assert.assertEquals;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.InlineStyleRange;

import org.junit.Test;

public class RichEditUtilsTest {

    @Test
    public void splittingABlockKeepsEachPartsStylesAndLeavesTheBlockAlone() {
        Block block = RichEditorHelper.createTextBlock("Hello world");
        InlineStyleRange bold = new InlineStyleRange();
        bold.offset = 4;
        bold.length = 4;  // "o wo"
        bold.style = "BOLD";
        block.inlineStyleRanges.add(bold);

        // Splitting "Hello world" at 6 cuts the bold range 4 to 8 at 6. The first part keeps
        // offset 4 with length 2, and the second gets offset 0 (6 − 6) with length 2 (8 − 6).
        Block[] parts = RichEditUtils.splitBlock(block, 6);

        assertEquals("Hello ", parts[0].text);
        assertEquals("world", parts[1].text);
        assertEquals(4, parts[0].inlineStyleRanges.get(0).offset);
        assertEquals(2, parts[0].inlineStyleRanges.get(0).length);
        assertEquals(0, parts[1].inlineStyleRanges.get(0).offset);
        assertEquals(2, parts[1].inlineStyleRanges.get(0).length);
        // the source block's range is untouched
        assertEquals(4, block.inlineStyleRanges.get(0).offset);
        assertEquals(4, block.inlineStyleRanges.get(0).length);
    }

    @Test
    public void typingInsideAnUnderlineGrowsIt() {
        Block block = RichEditorHelper.createTextBlock("Hello");
        InlineStyleRange underline = new InlineStyleRange();
        underline.offset = 0;
        underline.length = 5;
        underline.style = "UNDERLINE";
        block.inlineStyleRanges.add(underline);

        // Typing one character inside the underline (at offset 2, per the test's name) must grow
        // the range from 5 to 6 while its start stays at 0.
        RichEditUtils.updateBlockStyle(block, 2, 0, 1);

        assertEquals(0, underline.offset);
        assertEquals(6, underline.length);
    }
}
