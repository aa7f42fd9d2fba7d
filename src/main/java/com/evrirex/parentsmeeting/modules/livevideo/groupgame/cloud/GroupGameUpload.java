package com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud;

public class GroupGameUpload {

    public GroupGameUpload(String p0) {
    }
}
