/*
 * Keeps the drawable passed to the constructor and hands it back from getDrawable.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class AlignImageSpan {
    private android.graphics.drawable.Drawable drawable;

    /**
     * Null is stored as is.
     */
    public AlignImageSpan(android.graphics.drawable.Drawable drawable) {
        this.drawable = drawable;
    }

    public android.graphics.drawable.Drawable getDrawable() {
        return drawable;
    }
}
