package com.evrirex.common.pad;

/**
 * Implemented by pages (activities) that take part in the pad adaptation: they say whether they
 * can lay themselves out for a tablet and whether they always run full screen there.
 */
public interface PadAdaptionPage {

    /** Whether the page stays full screen on a pad. */
    boolean isPadAlwaysFullScreen();

    /** Whether the page supports the pad layout. */
    boolean isSupportPadPageAdapter();

    /** Sets the screen orientation the pad layout needs; pages that rotate override it. */
    default void setPadOrientationIfNeed() {
    }

    /** Whether the page currently runs full screen on a pad. */
    default boolean isPadFullScreen() {
        return isPadAlwaysFullScreen();
    }

    /** Switches the page's pad full-screen state; pages that can switch override it. */
    default void setPadFullScreen(boolean fullScreen) {
    }

    /** Gives the window the background shown around the pad layout. */
    default void setDefaultPadWindowBackgroud() {
    }

    /** Width in px of the page's content area; 0 means the whole window. */
    default int getContentAreaWidth() {
        return 0;
    }
}
