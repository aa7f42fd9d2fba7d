package com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud;

public class GroupGameUpload {
}
