package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity;

/**
 * MethodToInvoke
 */
public class MethodToInvoke {
}
