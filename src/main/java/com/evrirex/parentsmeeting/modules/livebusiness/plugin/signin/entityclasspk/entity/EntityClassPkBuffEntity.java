/*
 * Holds a class's buff: a total and a list of buff tasks, each with a status, a name and a count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * EntityClassPkBuffEntity
 */
public class EntityClassPkBuffEntity {
    /**
     * May be null when never filled; the getter returns the list itself, not a copy.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity.BuffTask> buffTaskList;
    private int totalBuff;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkBuffEntity.BuffTask> getBuffTaskList() {
        return buffTaskList;
    }

    public int getTotalBuff() {
        return totalBuff;
    }
    /**
     * BuffTask
     */
    public static class BuffTask {
        private int status;
        private String name;
        /**
         * Typed Object, so a caller must check its runtime type before reading it as a number or
         * as text.
         */
        private Object num;

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public Object getNum() {
            return num;
        }
    }

}
