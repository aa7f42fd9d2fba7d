/*
 * Formats a Taiwan number as groups of 3, 3 and 3 digits and keeps isValid in step with the
 * formatted length. PhoneInputEdit calls onFilter on each change and then reads the flag through
 * isValid().
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

import android.text.TextUtils;

/**
 * 台湾
 */
public class TWinputFIlter implements PhoneInputFilter {
    public static final String CODE_NAME = "TW";
    public static final String CODE_NUMBER = "886";
    public static final int[] index = new int[]{3, 6};
    private static final int maxLength = 11;
    public boolean isValid = false;
    private static final int validLength = 9;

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
            // A space follows the 3rd and 6th characters unless that character is the last: "9123"
            // becomes "912 3", and "912" stays "912".
            if (i < index.length && j == index[i] - 1) {
                if (j != chars.length - 1) {
                    splitStr.append(' ');
                    i++;
                }
            }

        }
        String result = splitStr.toString();
        // Caps the result at 11 characters, so a 10th digit is cut: "9123456789" formats to "912
        // 345 6789" and loses its final "9".
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength);//内容长度限制
        }
        // Valid at 11 characters, 9 digits plus two spaces: "912345678" becomes "912 345 678".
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
            // Judges the given text by its length alone and stores the answer in the same flag
            // that isValid() returns.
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
