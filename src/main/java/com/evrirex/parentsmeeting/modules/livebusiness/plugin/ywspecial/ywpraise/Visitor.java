package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

/**
 * Visitor
 */
public class Visitor {
}
