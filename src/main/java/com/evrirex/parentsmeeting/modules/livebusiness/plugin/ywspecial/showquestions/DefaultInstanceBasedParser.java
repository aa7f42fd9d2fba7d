package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

/**
 * DefaultInstanceBasedParser
 */
public class DefaultInstanceBasedParser {
}
