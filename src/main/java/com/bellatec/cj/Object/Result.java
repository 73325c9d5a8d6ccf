/*
 * Holds one dictionary row as three strings that setResult sets together and the getters read
 * back; all three stay null until setResult is first called.
 */
package com.bellatec.cj.Object;

/**
 * One row of the list: a character with its code, and the code in letters where there is one.
 */
public class Result {
    private String chtCode;
    private String chtChar;
    private String engCode;

    /**
     * Replaces all three values at once; none is checked, so null or empty values pass straight
     * through.
     */
    public void setResult(String chtCode, String chtChar, String engCode) {
        this.chtCode = chtCode;
        this.chtChar = chtChar;
        this.engCode = engCode;
    }

    public String getChtCode() {
        return chtCode;
    }

    public String getChtChar() {
        return chtChar;
    }

    public String getEngCode() {
        return engCode;
    }
}
