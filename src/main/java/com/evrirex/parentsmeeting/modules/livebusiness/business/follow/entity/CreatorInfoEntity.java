package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity;

public class CreatorInfoEntity {
    public DataBean data;
    public String msg;
    public int stat;

    public DataBean getData() {
        return data;
    }

    public int getStat() {
        return stat;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }


    public static class DataBean {
    }
}
