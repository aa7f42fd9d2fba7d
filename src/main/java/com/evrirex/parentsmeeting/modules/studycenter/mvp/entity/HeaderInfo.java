package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class HeaderInfo implements Serializable {
    private List<String> banners;

    public List<String> getBanners() {
        return banners;
    }

}
