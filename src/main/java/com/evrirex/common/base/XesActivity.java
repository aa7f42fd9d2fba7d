package com.evrirex.common.base;

/**
 * Base activity of the app's ordinary screens.
 */
public class XesActivity extends XesBaseActivity {

    /**
     * Gives the window the plain background that pads show around the centred content.
     */
    public void setDefaultPadWindowBackgroud() {
        getWindow().setBackgroundDrawableResource(com.evrirex.parentsmeeting.base.R.color.COLOR_PAD_ADAPTER_BACKGROUD);
    }

    /** Whether the screen stays full screen on a pad; screens that do say so. */
    public boolean isPadAlwaysFullScreen() {
        return false;
    }

}
