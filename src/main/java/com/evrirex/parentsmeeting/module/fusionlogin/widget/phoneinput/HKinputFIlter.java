/*
 * Formats phone input for the 852 prefix: spaces are removed, one space goes after the fourth
 * character, and the text is cut to 11 characters. onFilter stores whether the result is exactly 9
 * long, which means four characters, a space and four more. isValid() returns that stored flag,
 * and isValid(String) recomputes it from the given text.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.text.TextUtils;

/**
 * 香港
 */
public class HKinputFIlter implements PhoneInputFilter {
    public static final String CODE_NAME = "HK";
    public static final String CODE_NUMBER = "852";
    /**
     * Positions after which a space is inserted; 4 splits the text after its fourth character.
     */
    public static final int[] index = new int[]{4};
    private static final int maxLength = 11;
    public boolean isValid = false;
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
        chars = splitStr.toString().toCharArray();
        splitStr = new StringBuilder();
        int i = 0;
        for (int j = 0; j < chars.length; j++) {
            splitStr.append(chars[j]);
            // A space is added only when more characters follow, so "1234" gets no trailing space,
            // while "12345678" becomes "1234 5678".
            if (i < index.length && j == index[i] - 1) {
                if (j != chars.length - 1) {
                    splitStr.append(' ');
                    i++;
                }
            }

        }
        String result = splitStr.toString();
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength);//内容长度限制
        }
        // "1234 5678" has length 1 + 8 = 9 and passes; "1234 56789" has length 10 and fails.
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
