package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity;

/**
 * Visitor
 */
public class Visitor {
}
