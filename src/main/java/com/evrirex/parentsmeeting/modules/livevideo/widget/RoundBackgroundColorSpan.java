/*
 * Holds one right-padding int, which the constructor seeds from its first argument and the setter
 * later replaces.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class RoundBackgroundColorSpan {
    private int paddingRight;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int radius) {
        this.paddingRight = bgColor;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }
}
