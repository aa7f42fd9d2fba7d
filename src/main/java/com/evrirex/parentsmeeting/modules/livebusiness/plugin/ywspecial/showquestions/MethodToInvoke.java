package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

/**
 * MethodToInvoke
 */
public class MethodToInvoke {
}
