package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

/**
 * CollectiveSpeechShow
 */
public class CollectiveSpeechShow {
}
