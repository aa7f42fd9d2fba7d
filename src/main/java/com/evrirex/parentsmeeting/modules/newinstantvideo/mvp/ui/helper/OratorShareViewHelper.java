package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

// @gen
public class OratorShareViewHelper {
}
