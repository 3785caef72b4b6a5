/*
 * A holder of two strings with plain accessors. value and displayFlag both start null and are set
 * separately, and nothing checks the flag against known values.
 */
package com.baidu.wallet.paysdk.datamodel;

/** A field of the card form: its value and how it is shown (display flag). */
public class CardElementInfo {
    private String value;
    private String displayFlag;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayFlag() {
        return displayFlag;
    }

    public void setDisplayFlag(String displayFlag) {
        this.displayFlag = displayFlag;
    }
}
