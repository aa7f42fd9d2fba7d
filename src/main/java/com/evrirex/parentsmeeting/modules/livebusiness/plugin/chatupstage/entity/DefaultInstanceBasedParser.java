package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity;

/**
 * DefaultInstanceBasedParser
 */
public class DefaultInstanceBasedParser<T> {
}
