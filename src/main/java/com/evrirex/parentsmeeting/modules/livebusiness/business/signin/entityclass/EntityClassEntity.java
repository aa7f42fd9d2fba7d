package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

public class EntityClassEntity {
    public MyInfoBean myInfo;

    public void SortStuList(boolean sign, Integer integer) {
    }

    public MyInfoBean getMyInfo() {
        return myInfo;
    }

    public Object getStuListSort() {
        return null;
    }

    public Object getTeacherInfos() {
        return null;
    }

    public void setMyInfo(MyInfoBean myInfo) {
        this.myInfo = myInfo;
    }


    public static class StuListSortBean {
    }


    public static class MyInfoBean {
    }


    public static class TeacherInfosBean {
    }
}
