package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * RaiseHandRequestEntity
 */
public class RaiseHandRequestEntity {
}
