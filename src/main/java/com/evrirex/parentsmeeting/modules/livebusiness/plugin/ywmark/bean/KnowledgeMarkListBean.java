/*
 * Serializable holder for a list of KnowledgeMarkBean entries, read and written through a plain
 * getter and setter on the capitalized Diagnosises field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 重点讲解数据
 */
public class KnowledgeMarkListBean implements Serializable {
    private List<KnowledgeMarkBean> Diagnosises;

    public List<KnowledgeMarkBean> getDiagnosises() {
        return Diagnosises;
    }

    public void setDiagnosises(List<KnowledgeMarkBean> diagnosises) {
        Diagnosises = diagnosises;
    }
}
