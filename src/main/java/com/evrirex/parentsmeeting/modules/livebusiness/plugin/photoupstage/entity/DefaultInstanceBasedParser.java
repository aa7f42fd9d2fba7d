package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity;

/**
 * DefaultInstanceBasedParser
 */
public class DefaultInstanceBasedParser<T> {
}
