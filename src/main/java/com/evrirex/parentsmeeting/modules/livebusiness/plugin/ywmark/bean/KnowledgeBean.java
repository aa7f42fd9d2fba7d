package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeBean
 */
public class KnowledgeBean {
    private java.lang.Object id;

    public java.lang.Object getId() {
        return id;
    }
}
