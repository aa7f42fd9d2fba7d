/*
 * Formats phone input for the 853 prefix the same way: spaces are removed, one is inserted after
 * the fourth character when more follow, the text is capped at 11 characters, and the result is
 * recorded as valid only if it is exactly 9 long. isValid(String) checks only the length of the
 * given text. On empty text it returns false without changing the stored flag.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.text.TextUtils;

/**
 * 澳门
 */
public class MOinputFIlter implements PhoneInputFilter {
    public static final String CODE_NAME = "MO";
    public static final String CODE_NUMBER = "853";
    public static final int[] index = new int[]{4};
    private static final int maxLength = 11;
    private boolean isValid = false;
    private static final int validLength = 8;

    @Override
    public String onFilter(String content) {
        if (TextUtils.isEmpty(content)) {
            isValid = false;
            return "";
        }
        char[] chars = content.toCharArray();
        StringBuilder splitStr = new StringBuilder();
        for (char aChar : chars) {
            if (aChar != ' ') {
                splitStr.append(aChar);
            }
        }
        // Rebuilding from the space-free text drops any spaces the user typed elsewhere, leaving
        // only the one placed after position 4.
        chars = splitStr.toString().toCharArray();
        splitStr = new StringBuilder();
        int i = 0;
        for (int j = 0; j < chars.length; j++) {
            splitStr.append(chars[j]);
            if (i < index.length && j == index[i] - 1) {
                if (j != chars.length - 1) {
                    splitStr.append(' ');
                    i++;
                }
            }

        }
        String result = splitStr.toString();
        // Eleven characters leave room for ten digits, so "1234 5678901" is cut to "1234 567890".
        // That text is kept but fails the length-9 check.
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength);
        }
        isValid = result.length() == (index.length + validLength);
        return result;
    }

    @Override
    public boolean isValid() {
        return isValid;

    }

    @Override
    public boolean isValid(String text) {
        if (!TextUtils.isEmpty(text)) {
            isValid = text.length() == (index.length + validLength);
            return isValid;
        }
        return false;
    }

    @Override
    public String getPhonePrefix() {
        return CODE_NUMBER;
    }
}
