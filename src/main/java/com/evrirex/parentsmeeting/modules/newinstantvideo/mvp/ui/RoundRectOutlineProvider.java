package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui;

// @gen
public class RoundRectOutlineProvider {
}
