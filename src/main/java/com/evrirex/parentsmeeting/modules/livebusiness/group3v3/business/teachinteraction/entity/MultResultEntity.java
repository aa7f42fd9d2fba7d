package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

/**
 * The result of a group interaction of a 3v3 class: the plugin interaction's result (the groups,
 * their players and values, the winning group).
 */
public class MultResultEntity extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity {
}
