package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

/**
 * MethodToInvoke
 */
public class MethodToInvoke {
}
