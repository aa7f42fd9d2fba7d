package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

/**
 * DefaultInstanceBasedParser
 */
public class DefaultInstanceBasedParser {
}
