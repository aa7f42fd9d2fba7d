package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class PreviewDocument implements Serializable {
    private String resource_md5;
    private String resource_url;
    private List<String> documents;

    public String getResource_md5() {
        return resource_md5;
    }

    public String getResource_url() {
        return resource_url;
    }

    public List<String> getDocuments() {
        return documents;
    }

}
