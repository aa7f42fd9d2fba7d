package com.evrirex.common.business.pzcenterentity;

/**
 * The study card configuration stored under the "XWXStudyCardRemoteConfigInfo" key.
 */
public class XWXStudyCardRemoteConfigInfo extends StudyCardRemoteConfigInfo {
}
