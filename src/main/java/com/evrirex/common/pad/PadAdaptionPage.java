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
}
