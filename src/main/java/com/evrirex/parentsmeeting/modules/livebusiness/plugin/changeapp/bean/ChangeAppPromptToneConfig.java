/*
 * A read-only prompt-tone setting: an on/off flag and a blackList string. With no setters or
 * constructor arguments, the fields stay false and null unless filled some other way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.bean;

/**
 * ChangeAppPromptToneConfig
 */
public class ChangeAppPromptToneConfig {
    private boolean open;
    /**
     * The blacklist is held as one string, not a collection.
     */
    private String blackList;

    public boolean isOpen() {
        return open;
    }

    public String getBlackList() {
        return blackList;
    }
}
