package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * TeamPkInClassLottieEffectInfo
 */
public class TeamPkInClassLottieEffectInfo {
    private java.lang.String[] targetFileFilter;

    public TeamPkInClassLottieEffectInfo(java.lang.String arg0, java.lang.String arg1) {
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkInClassLottieEffectInfo setTargetFileFilter(java.lang.String[] arg0) {
        this.targetFileFilter = arg0;
        return this;
    }

    public void addLogo(java.lang.String arg0, java.lang.String arg1) {
    }
}
