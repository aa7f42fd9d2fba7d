package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto;

/**
 * MethodToInvoke
 */
public class MethodToInvoke {
}
