/*
 * Formats a mainland number as groups of 3, 4 and 4 digits and sets isValid from the formatted
 * length. PhoneInputEdit calls onFilter on each change and reads isValid() afterwards, so the flag
 * is state shared between the two calls.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.text.TextUtils;

/**
 * 中国大陆
 */
public class CNinputFIlter implements PhoneInputFilter {
    public static final String CODE_NAME = "CN";
    public static final String CODE_NUMBER = "86";
    public static final int[] index = new int[]{3, 7};
    private static final int maxLength = 13;
    public boolean isValid = false;
    private static final int validLength = 11;

    @Override
    public String onFilter(String content) {
        if (TextUtils.isEmpty(content)) {
            isValid = false;
            return "";
        }
        // Spaces are stripped first, so formatting the same text twice gives the same layout.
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
            // A space goes after the 3rd and 7th characters, but not after the last one: "138"
            // stays "138", while "1381" becomes "138 1".
            if (i < index.length && j == index[i] - 1) {
                if (j != chars.length - 1) {
                    splitStr.append(' ');
                    i++;
                }
            }

        }
        String result = splitStr.toString();
        // Only spaces are removed above, so any other character counts toward this cut. Twelve
        // digits format to 14 characters, and the last digit is dropped.
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength);//内容长度限制
        }
        // Valid at 13 characters, 11 digits plus two spaces: "13812345678" becomes "138 1234 5678".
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
            // Checks the length only, and also overwrites the flag that isValid() returns.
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
