package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

/**
 * The older group rooms' name for {@link com.evrirex.base.live.rtc.config.ShareDataConfig}, the
 * ShareDataManager keys of the group classes.
 */
public final class ShareDataConfig extends com.evrirex.base.live.rtc.config.ShareDataConfig {

    private ShareDataConfig() {
    }
}
