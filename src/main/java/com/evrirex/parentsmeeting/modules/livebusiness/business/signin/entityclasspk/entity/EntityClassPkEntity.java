package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

public class EntityClassPkEntity {
    public StuListBean myInfo;
    public Object ourClass;
    public Object rivalClass;

    public StuListBean getMyInfo() {
        return myInfo;
    }

    public Object getOurClass() {
        return ourClass;
    }

    public Object getRivalClass() {
        return rivalClass;
    }

    public void setMyInfo(StuListBean myInfo) {
        this.myInfo = myInfo;
    }


    public static class StuListBean {
    }
}
