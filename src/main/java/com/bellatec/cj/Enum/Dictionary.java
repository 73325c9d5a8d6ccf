package com.bellatec.cj.Enum;

/**
 * 字典類型枚舉
 */

public enum Dictionary {
    /** 倉頡字典對應表 */
    cj("倉頡字典"),
    /** 速成字典對應表 */
    sh("速成字典"),
    /** 拼音字典對應表 */
    py("拼音字典"),
    /** 注音字典對應表 */
    zy("注音字典");

    private final String name;

    Dictionary(String s) {
        name = s;
    }

    /**
     * 比較枚舉字串
     * @param compare 字串
     * @return 相等回傳 true 反之 false
     */
    public boolean equalsName(String compare) {
        // A null argument returns false instead of throwing. The match is against the display name
        // such as "倉頡字典", not the constant name.
        return (compare != null) && name.equals(compare);
    }

    /**
     * 取得字串
     * @return 枚舉字串
     */
    @Override
    public String toString() {
        return this.name;
    }
}
