/*
 * Plain holder of a tab's type and name, with equality on the type alone.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

/**
 * A tab of the creator page (courses, videos, articles...). Tabs are equal when their types are.
 */
public class CreatorDetailTabEntity {
    private int type;
    private String name;

    public CreatorDetailTabEntity() {
    }

    public CreatorDetailTabEntity(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name is ignored, so two tabs of the same type are equal and a HashSet or a list lookup
     * treats them as one; hashCode returns the type to match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CreatorDetailTabEntity && ((CreatorDetailTabEntity) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
