package com.xw.monitor.track;

/**
 * A part of business tracking set up from the tracking configuration (the upload client, the
 * page tracking...).
 */
public interface BizTrackPlugin {
    void initPlugin(XwxBizTrackConfig config);
}
