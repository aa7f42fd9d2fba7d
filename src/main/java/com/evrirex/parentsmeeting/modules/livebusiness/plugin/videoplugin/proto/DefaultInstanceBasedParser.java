package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto;

/**
 * DefaultInstanceBasedParser
 */
public class DefaultInstanceBasedParser {
}
