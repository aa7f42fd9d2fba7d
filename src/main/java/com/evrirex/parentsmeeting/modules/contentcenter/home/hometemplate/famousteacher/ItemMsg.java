package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

/**
 * Filled from JSON by the section parser. Field names serve as the keys.
 */
public class ItemMsg {

    public String mainImg;
    public String subject;
    public String actionText;
}
