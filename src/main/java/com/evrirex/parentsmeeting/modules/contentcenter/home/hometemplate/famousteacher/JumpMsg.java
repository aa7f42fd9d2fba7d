package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

/**
 * Filled from JSON by the section parser. Field names serve as the keys.
 */
public class JumpMsg {

    public String jumpUrl;
    public String rawUrl;
}
