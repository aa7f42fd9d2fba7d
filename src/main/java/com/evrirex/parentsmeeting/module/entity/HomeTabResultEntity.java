package com.evrirex.parentsmeeting.module.entity;

import java.util.List;

public class HomeTabResultEntity {
    private List list;

    public List getList() {
        return list;
    }
}
