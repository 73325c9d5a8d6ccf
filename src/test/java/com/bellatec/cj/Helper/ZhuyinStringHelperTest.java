/*
 * Checks ZhuyinStringHelper's two conversions. pyToZy turns one toned pinyin syllable into zhuyin
 * symbols followed by a tone mark, and zyKey turns zhuyin into keyboard key characters.
 */
package com.bellatec.cj.Helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZhuyinStringHelperTest {
    private final ZhuyinStringHelper helper = new ZhuyinStringHelper();

    @Test
    public void pyToZySplitsSyllables() {
        assertEquals("ㄩㄢˊ", helper.pyToZy("yuán"));
        assertEquals("ㄓㄤ ", helper.pyToZy("zhāng"));
        assertEquals("ㄏ ", helper.pyToZy("huār"));
        // u is ㄨ, but ü, and u after j, q or x, are ㄩ.
        assertEquals("ㄓㄨˋ", helper.pyToZy("zhù"));
        assertEquals("ㄌㄩˋ", helper.pyToZy("lǜ"));
        assertEquals("ㄐㄩㄣ ", helper.pyToZy("jūn"));
        // null gives an empty string rather than an exception.
        assertEquals("", helper.pyToZy(null));
    }

    @Test
    public void pyToZyMarksEachTone() {
        assertEquals("ㄇㄚ ", helper.pyToZy("mā"));
        assertEquals("ㄇㄚˊ", helper.pyToZy("má"));
        assertEquals("ㄇㄚˇ", helper.pyToZy("mǎ"));
        assertEquals("ㄇㄚˋ", helper.pyToZy("mà"));
        assertEquals("ㄇㄚ˙", helper.pyToZy("ma"));
    }

    @Test
    public void zyKeyDropsWhatHasNoKey() {
        assertEquals("A83", helper.zyKey("ㄇㄚˇ"));
        // The first-tone space has no key and is dropped, so ㄇㄚ gives A8, while ˇ in the line
        // above adds 3.
        assertEquals("A8", helper.zyKey("ㄇㄚ "));
    }
}
