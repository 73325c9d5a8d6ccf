/*
 * Converts tone-marked Hanyu Pinyin syllables to Zhuyin symbols with a tone mark, and converts
 * Zhuyin text to the key characters typed for it. pyToZy strips the marks from a syllable and
 * looks it up whole in wholeSyllableDict. If that fails, it splits the syllable into an initial
 * and a final, each looked up in zyDict. pyTone reads the tone from the marked vowel of the
 * original input, and zyKey maps each Zhuyin symbol or tone mark through zyKeyboard. The three
 * maps are filled once in the static block and only read afterwards.
 */
package com.bellatec.cj.Helper;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ZhuyinStringHelper {
    /**
     * Maps each Zhuyin symbol and tone mark to one key character; zyKey drops symbols missing
     * here, and also the space that pyTone gives for the first tone.
     */
    private static final HashMap<String, String> zyKeyboard = new HashMap<>();

    /**
     * Syllables converted as a whole before any split, for spellings where a plain split would go
     * wrong: split, "yi" would give ㄧ for y plus ㄧ for i, and "shi" would give ㄕㄧ, while these
     * entries give ㄧ and ㄕ.
     */
    private static final HashMap<String, String> wholeSyllableDict;
    /**
     * Initials and finals used when splitting a syllable. u maps to ㄨ and v to ㄩ, because pyToZy
     * writes ü, and u after j, q or x, as v. Short finals such as ui, iu and un map to their full
     * Zhuyin form.
     */
    private static final HashMap<String, String> zyDict;

    static {
        zyKeyboard.put("ㄇ", "A");
        zyKeyboard.put("ㄖ", "B");
        zyKeyboard.put("ㄏ", "C");
        zyKeyboard.put("ㄎ", "D");
        zyKeyboard.put("ㄍ", "E");
        zyKeyboard.put("ㄑ", "F");
        zyKeyboard.put("ㄕ", "G");
        zyKeyboard.put("ㄘ", "H");
        zyKeyboard.put("ㄛ", "I");
        zyKeyboard.put("ㄨ", "J");
        zyKeyboard.put("ㄜ", "K");
        zyKeyboard.put("ㄠ", "L");
        zyKeyboard.put("ㄩ", "M");
        zyKeyboard.put("ㄙ", "N");
        zyKeyboard.put("ㄟ", "O");
        zyKeyboard.put("ㄣ", "P");
        zyKeyboard.put("ㄆ", "Q");
        zyKeyboard.put("ㄐ", "R");
        zyKeyboard.put("ㄋ", "S");
        zyKeyboard.put("ㄔ", "T");
        zyKeyboard.put("ㄧ", "U");
        zyKeyboard.put("ㄒ", "V");
        zyKeyboard.put("ㄊ", "W");
        zyKeyboard.put("ㄌ", "X");
        zyKeyboard.put("ㄗ", "Y");
        zyKeyboard.put("ㄈ", "Z");

        zyKeyboard.put("ㄅ", "1");
        zyKeyboard.put("ㄉ", "2");
        zyKeyboard.put("ˇ", "3");
        zyKeyboard.put("ˋ", "4");
        zyKeyboard.put("ㄓ", "5");
        zyKeyboard.put("ˊ", "6");
        zyKeyboard.put("˙", "7");
        zyKeyboard.put("ㄚ", "8");
        zyKeyboard.put("ㄞ", "9");
        zyKeyboard.put("ㄢ", "0");
        zyKeyboard.put("ㄦ", "-");

        zyKeyboard.put("ㄤ", ";");
        zyKeyboard.put("ㄝ", ",");
        zyKeyboard.put("ㄡ", ".");
        zyKeyboard.put("ㄥ", "/");

        wholeSyllableDict = new HashMap<>();
        wholeSyllableDict.put("zhi", "ㄓ");
        wholeSyllableDict.put("chi", "ㄔ");
        wholeSyllableDict.put("shi", "ㄕ");
        wholeSyllableDict.put("ri", "ㄖ");
        wholeSyllableDict.put("zi", "ㄗ");
        wholeSyllableDict.put("ci", "ㄘ");
        wholeSyllableDict.put("si", "ㄙ");

        wholeSyllableDict.put("ai", "ㄞ");
        wholeSyllableDict.put("a", "ㄚ");
        wholeSyllableDict.put("o", "ㄛ");
        wholeSyllableDict.put("e", "ㄜ");
        wholeSyllableDict.put("ei", "ㄟ");
        wholeSyllableDict.put("ao", "ㄠ");
        wholeSyllableDict.put("ou", "ㄡ");
        wholeSyllableDict.put("an", "ㄢ");
        wholeSyllableDict.put("en", "ㄣ");
        wholeSyllableDict.put("ang", "ㄤ");
        wholeSyllableDict.put("eng", "ㄥ");
        wholeSyllableDict.put("er", "ㄦ");

        wholeSyllableDict.put("yi", "ㄧ");
        wholeSyllableDict.put("ya", "ㄧㄚ");
        wholeSyllableDict.put("ye", "ㄧㄝ");
        wholeSyllableDict.put("yao", "ㄧㄠ");
        wholeSyllableDict.put("you", "ㄧㄡ");
        wholeSyllableDict.put("yan", "ㄧㄢ");
        wholeSyllableDict.put("yin", "ㄧㄣ");
        wholeSyllableDict.put("yang", "ㄧㄤ");
        wholeSyllableDict.put("ying", "ㄧㄥ");

        wholeSyllableDict.put("wu", "ㄨ");
        wholeSyllableDict.put("wa", "ㄨㄚ");
        wholeSyllableDict.put("wo", "ㄨㄛ");
        wholeSyllableDict.put("wai", "ㄨㄞ");
        wholeSyllableDict.put("wei", "ㄨㄟ");
        wholeSyllableDict.put("wan", "ㄨㄢ");
        wholeSyllableDict.put("wen", "ㄨㄣ");
        wholeSyllableDict.put("wang", "ㄨㄤ");
        wholeSyllableDict.put("weng", "ㄨㄥ");

        wholeSyllableDict.put("yu", "ㄩ");
        wholeSyllableDict.put("yue", "ㄩㄝ");
        wholeSyllableDict.put("yuan", "ㄩㄢ");
        wholeSyllableDict.put("yun", "ㄩㄣ");
        wholeSyllableDict.put("yong", "ㄩㄥ");

        zyDict = new HashMap<>();
        zyDict.put("b", "ㄅ");
        zyDict.put("p", "ㄆ");
        zyDict.put("m", "ㄇ");
        zyDict.put("f", "ㄈ");
        zyDict.put("d", "ㄉ");
        zyDict.put("t", "ㄊ");
        zyDict.put("n", "ㄋ");
        zyDict.put("l", "ㄌ");
        zyDict.put("g", "ㄍ");
        zyDict.put("k", "ㄎ");
        zyDict.put("h", "ㄏ");
        zyDict.put("j", "ㄐ");
        zyDict.put("q", "ㄑ");
        zyDict.put("x", "ㄒ");
        zyDict.put("zh", "ㄓ");
        zyDict.put("ch", "ㄔ");
        zyDict.put("sh", "ㄕ");
        zyDict.put("r", "ㄖ");
        zyDict.put("z", "ㄗ");
        zyDict.put("c", "ㄘ");
        zyDict.put("s", "ㄙ");

        zyDict.put("y", "ㄧ");
        zyDict.put("w", "ㄨ");

        zyDict.put("a", "ㄚ");
        zyDict.put("o", "ㄛ");
        zyDict.put("e", "ㄜ");
        zyDict.put("i", "ㄧ");
        zyDict.put("u", "ㄨ");
        zyDict.put("v", "ㄩ");

        zyDict.put("ai", "ㄞ");
        zyDict.put("ei", "ㄟ");
        zyDict.put("ui", "ㄨㄟ");
        zyDict.put("ao", "ㄠ");
        zyDict.put("ou", "ㄡ");
        zyDict.put("iu", "ㄧㄡ");
        zyDict.put("an", "ㄢ");
        zyDict.put("en", "ㄣ");
        zyDict.put("in", "ㄧㄣ");
        zyDict.put("ang", "ㄤ");
        zyDict.put("eng", "ㄥ");
        zyDict.put("ing", "ㄧㄥ");
        zyDict.put("ong", "ㄨㄥ");

        zyDict.put("ie", "ㄧㄝ");
        zyDict.put("er", "ㄦ");
        zyDict.put("ue", "ㄩㄝ");
        zyDict.put("ve", "ㄩㄝ");
        zyDict.put("un", "ㄨㄣ");
        zyDict.put("vn", "ㄩㄣ");
        zyDict.put("ia", "ㄧㄚ");
        zyDict.put("ua", "ㄨㄚ");
        zyDict.put("uan", "ㄨㄢ");
        zyDict.put("van", "ㄩㄢ");
        zyDict.put("uai", "ㄨㄞ");
        zyDict.put("uo", "ㄨㄛ");
        zyDict.put("iong", "ㄩㄥ");
        zyDict.put("iang", "ㄧㄤ");
        zyDict.put("uang", "ㄨㄤ");
        zyDict.put("ian", "ㄧㄢ");
        zyDict.put("iao", "ㄧㄠ");
    }

    /**
     * Returns the tone of the first of these checks that matches: second tone gives ˊ, third ˇ,
     * fourth ˋ, first a single space, and no mark at all gives ˙. Only precomposed characters are
     * tested, so input already in decomposed form matches nothing and gets ˙. Example: "hǎo"
     * contains ǎ, giving ˇ.
     */
    private String pyTone(String py) {
        String tone;
        if (py.contains("ú")) {
            tone = "ˊ";
        } else if (py.contains("à")) {
            tone = "ˋ";
        } else if (py.contains("ū")) {
            tone = " ";
        } else if (py.contains("ī")) {
            tone = " ";

        } else if (py.contains("ǎ")) {
            tone = "ˇ";
        } else if (py.contains("ò")) {
            tone = "ˋ";
        } else if (py.contains("é")) {
            tone = "ˊ";
        } else if (py.contains("í")) {
            tone = "ˊ";
        } else if (py.contains("ù")) {
            tone = "ˋ";
        } else if (py.contains("ì")) {
            tone = "ˋ";
        } else if (py.contains("á")) {
            tone = "ˊ";
        } else if (py.contains("ē")) {
            tone = " ";
        } else if (py.contains("ǐ")) {
            tone = "ˇ";
        } else if (py.contains("ǔ")) {
            tone = "ˇ";
        } else if (py.contains("ě")) {
            tone = "ˇ";
        } else if (py.contains("ó")) {
            tone = "ˊ";
        } else if (py.contains("ā")) {
            tone = " ";
        } else if (py.contains("ǒ")) {
            tone = "ˇ";

        } else if (py.contains("ō")) {
            tone = " ";
        } else if (py.contains("è")) {
            tone = "ˋ";
        } else if (py.contains("ǜ")) {
            tone = "ˋ";
        } else if (py.contains("ǚ")) {
            tone = "ˇ";
        } else if (py.contains("É")) {
            tone = "ˊ";
        } else if (py.contains("Á")) {
            tone = "ˊ";
        } else if (py.contains("Ā")) {
            tone = " ";
        } else if (py.contains("ǖ")) {
            tone = " ";
        } else if (py.contains("ǘ")) {
            tone = "ˊ";
        } else if (py.contains("Ē")) {
            tone = " ";
        } else if (py.contains("À")) {
            tone = "ˋ";
        } else if (py.contains("è")) {
            tone = "ˋ";
        } else if (py.contains("È")) {
            tone = "ˋ";
        } else if (py.contains("Ǎ")) {
            tone = "ˇ";
        } else if (py.contains("Ě")) {
            tone = "ˇ";
        } else if (py.contains("Ò")) {
            tone = "ˋ";
        } else if (py.contains("Ó")) {
            tone = "ˊ";
        } else if (py.contains("Ō")) {
            tone = " ";
        } else if (py.contains("Ǒ")) {
            tone = "ˇ";
        } else if (py.contains("Ň")) {
            tone = "ˇ";
        } else if (py.contains("Ń")) {
            tone = "ˊ";
        } else if (py.contains("Ǹ")) {
            tone = "ˋ";
        } else if (py.contains("Ḿ")) {
            tone = "ˊ";
        } else {
            tone = "˙";
        }

        return tone;
    }

    /**
     * Builds the key sequence one character at a time and skips characters that are not in
     * zyKeyboard. Example: "ㄏㄠˇ" gives C, L and 3, so "CL3"; empty input gives "".
     */
    public String zyKey(String in) {
        char[] chars = in.toCharArray();
        String out = "";
        for (char aChar : chars) {
            String key = zyKeyboard.get(String.valueOf(aChar));
            if ( key != null) {
                out += key;
            }
        }
        return out;
    }

    /**
     * 拼音轉注音
     *
     * @param py 拼音
     */
    public String pyToZy(String py) {
        // Null gives an empty string, without even a tone.
        if (py == null) {
            return "";
        }
        String out, initialZy, finalZy;
        out = initialZy = finalZy = "";
        Boolean check = false;

        // 去聲調符號; ü, and the u that stands for it after j, q or x, become v first.
        String processPy = Normalizer.normalize(py, Normalizer.Form.NFD).replace("u\u0308", "v");
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        processPy = pattern.matcher(processPy).replaceAll("").replaceFirst("^([jqx])u", "$1v");

        // The tone-less form is looked up first. Example: "shì" strips to "shi", is found here,
        // and returns ㄕ plus ˋ.
        String wholeSyllableZy = wholeSyllableDict.get(processPy);
        if (wholeSyllableZy != null) {
            return wholeSyllableZy + pyTone(py);
        }

        // Two-letter initials are tested on the original string. These letters carry no marks, so
        // index 2 of processPy is where the final starts. Example: "zhōng" gives ㄓ from zh, ㄨㄥ
        // from "ong" and a space for the first tone, so "ㄓㄨㄥ ".
        if (py.length() >= 2) {
            String start = py.substring(0, 2);
            if (start.equalsIgnoreCase("sh") ||
                    start.equalsIgnoreCase("zh") ||
                    start.equalsIgnoreCase("ch")) {
                check = true;
                initialZy = zyDict.get(start);
                if (initialZy != null) {
                    out = initialZy;
                }
                // A final missing from zyDict leaves only the initial before the tone.
                finalZy =  zyDict.get(processPy.substring(2, processPy.length()));
                if (finalZy != null) {
                    out += finalZy;
                }
            }
        }
        // Input shorter than two characters that misses wholeSyllableDict skips both splits.
        // Example: "ń" returns only "ˊ".
        if (!check && py.length() >= 2) {
            // Otherwise the initial is one letter. Example: "xué" strips to "xue", and the j/q/x
            // rule makes it "xve", so x gives ㄒ, "ve" gives ㄩㄝ and é adds ˊ: "ㄒㄩㄝˊ".
            String start = py.substring(0, 1);
            initialZy = zyDict.get(start);
            if (initialZy != null) {
                out = initialZy;
            }
            // Example: "lǜ", already "lv", gives ㄌ from l, ㄩ from "v" and ˋ from ǜ, so "ㄌㄩˋ".
            finalZy =  zyDict.get(processPy.substring(1, processPy.length()));
            if (finalZy != null) {
                out += finalZy;
            }
        }
        // The tone is appended even when neither part was found, so a syllable with no match
        // returns just its tone mark, at any input length.
        return out += pyTone(py);
    }
}
