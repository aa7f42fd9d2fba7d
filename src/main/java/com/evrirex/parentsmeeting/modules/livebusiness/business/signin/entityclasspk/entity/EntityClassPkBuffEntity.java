package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

import java.util.List;

public class EntityClassPkBuffEntity {
    public List<BuffTask> buffTaskList;
    public Object totalBuff;

    public List<BuffTask> getBuffTaskList() {
        return buffTaskList;
    }

    public Object getTotalBuff() {
        return totalBuff;
    }


    public static class BuffTask {
        public String name;
        public Object num;
        public int status;

        public String getName() {
            return name;
        }

        public Object getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }
    }
}
