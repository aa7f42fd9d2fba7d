package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

// @gen
public class OratorVideoPlayerActivity {
}
