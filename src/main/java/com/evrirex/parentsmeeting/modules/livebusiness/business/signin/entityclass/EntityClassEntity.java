package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import java.util.List;

public class EntityClassEntity {
    public MyInfoBean myInfo;

    public void SortStuList(boolean sign, Integer integer) {
    }

    public MyInfoBean getMyInfo() {
        return myInfo;
    }

    public List<StuListSortBean> getStuListSort() {
        return null;
    }

    public List<TeacherInfosBean> getTeacherInfos() {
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
