/*
 * Holds one knowledge id of type Object that can be read but not set here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeBean
 */
public class KnowledgeBean {
    private Object id;

    public Object getId() {
        return id;
    }
}
