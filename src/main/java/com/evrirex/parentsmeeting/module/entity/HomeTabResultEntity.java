/*
 * Wraps the list of home tab entries that the server returns.
 */
package com.evrirex.parentsmeeting.module.entity;

import java.util.List;

public class HomeTabResultEntity {
    private List<HomeTabNewEntity> list;

    public List<HomeTabNewEntity> getList() {
        return list;
    }
}
