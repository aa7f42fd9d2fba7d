package com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.bean;

/**
 * ChangeAppPromptToneConfig
 */
public class ChangeAppPromptToneConfig {
    private boolean open;
    private java.lang.String blackList;

    public boolean isOpen() {
        return open;
    }

    public java.lang.String getBlackList() {
        return blackList;
    }
}
