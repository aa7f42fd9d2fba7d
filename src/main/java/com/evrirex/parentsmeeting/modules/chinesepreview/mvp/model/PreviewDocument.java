package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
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
