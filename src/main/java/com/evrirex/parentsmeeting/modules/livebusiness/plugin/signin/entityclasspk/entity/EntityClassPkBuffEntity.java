package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * EntityClassPkBuffEntity
 */
public class EntityClassPkBuffEntity {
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
        private java.lang.String name;
        private java.lang.Object num;

        public int getStatus() {
            return status;
        }

        public java.lang.String getName() {
            return name;
        }

        public java.lang.Object getNum() {
            return num;
        }
    }

}
