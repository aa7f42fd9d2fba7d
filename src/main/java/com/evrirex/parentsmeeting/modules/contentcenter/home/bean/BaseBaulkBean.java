/*
 * Base of both kinds of grid cell. BaulkBeanList.flatten overwrites itemType, setting TYPE_GROUP
 * on group headers and TYPE_NODE on entries.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

/**
 * A cell of the "all categories" grid: 1 group header, 2 function entry, 3 footer.
 */
public class BaseBaulkBean {
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_NODE = 2;
    /**
     * BaulkBeanList.flatten never assigns this type.
     */
    public static final int TYPE_FOOTER = 3;

    private int itemType;
    private String name;
    private String id;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
