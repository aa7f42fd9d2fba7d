/*
 * Holds one process-wide orientation int in a public static field, writable directly or through
 * setOrientation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

public class Camera1Utils {
    public static int orientation;

    public static void setOrientation(int orientation) {
        Camera1Utils.orientation = orientation;
    }
}
