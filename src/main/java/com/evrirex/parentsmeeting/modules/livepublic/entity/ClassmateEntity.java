/*
 * Holds only the classmate's id string, with a plain getter and setter and no checks.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;


/** 连麦列表里的一位同学 */
public class ClassmateEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
