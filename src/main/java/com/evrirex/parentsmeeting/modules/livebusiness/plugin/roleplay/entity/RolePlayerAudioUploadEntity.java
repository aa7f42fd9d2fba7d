package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayerAudioUploadEntity
 */
public class RolePlayerAudioUploadEntity {

    public RolePlayerAudioUploadEntity(java.lang.String arg0, int arg1, int arg2, java.lang.String arg3, int arg4) {
    }
}
