package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

/**
 * Control of the media controller bar: show it, hide it, or flip its visibility.
 */
public interface IMediaControl {

    /** Shows the bar if hidden, hides it if shown. */
    void toggleMediaVisible();

    /** Shows the bar for the usual time. */
    void show();

    /** Shows the bar and keeps it up. */
    void showLong();

    void hide();
}
