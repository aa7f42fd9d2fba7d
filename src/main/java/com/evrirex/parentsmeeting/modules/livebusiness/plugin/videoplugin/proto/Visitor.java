package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto;

/**
 * Visitor
 */
public class Visitor {
}
