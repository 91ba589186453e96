/*
 * Tests whether a string is null or contains only whitespace.
 */
package com.qr.yiai.tools;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、空串或只有空白字符时为true
     */
    public static boolean isEmpty(String str) {
        // trim removes characters up to U+0020, so " \t " counts as empty, but the full-width
        // space U+3000 does not.
        return str == null || str.trim().length() == 0;
    }
}
