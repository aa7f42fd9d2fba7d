package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * PkResultResponse
 */
public class PkResultResponse {
}
