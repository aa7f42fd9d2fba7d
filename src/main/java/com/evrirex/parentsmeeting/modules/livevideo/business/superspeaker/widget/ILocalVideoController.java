package com.evrirex.parentsmeeting.modules.livevideo.business.superspeaker.widget;

/**
 * The older rooms' name for {@link com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player.ILocalVideoController},
 * a local video preview that plays a recorded file and shows its times.
 */
public interface ILocalVideoController
        extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player.ILocalVideoController {
}
