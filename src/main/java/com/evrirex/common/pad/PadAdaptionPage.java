package com.evrirex.common.pad;

/**
 * Implemented by pages (activities) that take part in the pad adaptation: they say whether they
 * can lay themselves out for a tablet and whether they always run full screen there, set their
 * orientation and window background for a pad, and report the width of their content area.
 */
public interface PadAdaptionPage {

    /** Whether the page stays full screen on a pad. */
    boolean isPadAlwaysFullScreen();

    /** Whether the page supports the pad layout. */
    boolean isSupportPadPageAdapter();

    /** Sets the page's orientation when it runs on a pad. */
    void setPadOrientationIfNeed();

    /** Whether the page currently runs full screen on a pad. */
    boolean isPadFullScreen();

    void setPadFullScreen(boolean fullScreen);

    /** Sets the window background shown around the page's content on a pad. */
    void setDefaultPadWindowBackgroud();

    /** Width of the page's content area in pixels. */
    int getContentAreaWidth();
}
