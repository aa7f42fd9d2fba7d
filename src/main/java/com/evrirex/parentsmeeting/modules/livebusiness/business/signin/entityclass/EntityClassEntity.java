package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import java.util.List;

public class EntityClassEntity {
    public MyInfoBean myInfo;
    public List<StuListSortBean> stuListSort;
    public List<TeacherInfosBean> teacherInfos;

    public void SortStuList(boolean sign, Integer integer) {
    }

    public MyInfoBean getMyInfo() {
        return myInfo;
    }

    public List<StuListSortBean> getStuListSort() {
        return stuListSort;
    }

    public List<TeacherInfosBean> getTeacherInfos() {
        return teacherInfos;
    }

    public void setMyInfo(MyInfoBean myInfo) {
        this.myInfo = myInfo;
    }


    public static class StuListSortBean {
        public boolean leftIsFill;
        public boolean leftIsMine;
        public String leftStuAvatar;
        public String leftStuName;
        public boolean rightIsFill;
        public Object rightStuAvatar;
        public Object rightStuName;

        public String getLeftStuAvatar() {
            return leftStuAvatar;
        }

        public String getLeftStuName() {
            return leftStuName;
        }

        public Object getRightStuAvatar() {
            return rightStuAvatar;
        }

        public Object getRightStuName() {
            return rightStuName;
        }

        public boolean isLeftIsFill() {
            return leftIsFill;
        }

        public boolean isLeftIsMine() {
            return leftIsMine;
        }

        public boolean isRightIsFill() {
            return rightIsFill;
        }

        public void setLeftStuAvatar(String leftStuAvatar) {
            this.leftStuAvatar = leftStuAvatar;
        }

        public void setLeftStuName(String leftStuName) {
            this.leftStuName = leftStuName;
        }
    }


    public static class MyInfoBean {
        public String avatar;
        public String name;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    public static class TeacherInfosBean {
        public void getRoleDesc() {
        }

        public void getTeacherAvatar() {
        }

        public void getTeacherName() {
        }
    }
}
