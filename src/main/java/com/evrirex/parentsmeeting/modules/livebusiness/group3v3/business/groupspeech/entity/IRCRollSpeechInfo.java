/*
 * Message body carrying a single student id as a long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class IRCRollSpeechInfo {
    public long stuId;

    public long getStuId() {
        return stuId;
    }
}
