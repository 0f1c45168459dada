/*
 * String checks the library's parsers use.
 */
package com.lib.sdk.bean;

public class StringUtils {
    /**
     * True for null, empty or the text "null".
     */
    public static boolean isStringNULL(String str) {
        return str == null || str.isEmpty() || str.equals("null");
    }

    /**
     * True when the text is one or more decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
