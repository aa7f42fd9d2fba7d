package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

/**
 * Visitor
 */
public class Visitor {
}
