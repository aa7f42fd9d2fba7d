package com.evrirex.base.live.framework.playback.metadata;

import org.json.JSONObject;

/**
 * Receives metadata events turned into IRC notices.
 */
public interface MetaToIrc {

    void onNotice(String ircType, JSONObject jsonObject);
}
