package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * GetGroupHonorParams
 */
public class GetGroupHonorParams {
}
