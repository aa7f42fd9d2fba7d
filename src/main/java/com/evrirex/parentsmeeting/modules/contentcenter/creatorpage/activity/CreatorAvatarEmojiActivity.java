package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity;

// @gen
public class CreatorAvatarEmojiActivity {
}
