package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * EntityClassEntity
 */
public class EntityClassEntity {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.MyInfoBean myInfo;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.StuListSortBean> stuListSort;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.TeacherInfosBean> teacherInfos;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.MyInfoBean getMyInfo() {
        return myInfo;
    }

    public void SortStuList(boolean arg0, java.lang.Integer arg1) {
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.StuListSortBean> getStuListSort() {
        return stuListSort;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.TeacherInfosBean> getTeacherInfos() {
        return teacherInfos;
    }

    public void setMyInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.MyInfoBean arg0) {
        this.myInfo = arg0;
    }
    /**
     * StuListSortBean
     */
    public static class StuListSortBean {
        private boolean leftIsMine;
        private boolean leftIsFill;
        private java.lang.String leftStuAvatar;
        private java.lang.String leftStuName;
        private boolean rightIsFill;
        private java.lang.String rightStuAvatar;
        private java.lang.String rightStuName;

        public boolean isLeftIsMine() {
            return leftIsMine;
        }

        public boolean isLeftIsFill() {
            return leftIsFill;
        }

        public java.lang.String getLeftStuAvatar() {
            return leftStuAvatar;
        }

        public java.lang.String getLeftStuName() {
            return leftStuName;
        }

        public boolean isRightIsFill() {
            return rightIsFill;
        }

        public java.lang.String getRightStuAvatar() {
            return rightStuAvatar;
        }

        public java.lang.String getRightStuName() {
            return rightStuName;
        }

        public void setLeftStuName(java.lang.String arg0) {
            this.leftStuName = arg0;
        }

        public void setLeftStuAvatar(java.lang.String arg0) {
            this.leftStuAvatar = arg0;
        }
    }

    /**
     * MyInfoBean
     */
    public static class MyInfoBean {
        private java.lang.String avatar;
        private java.lang.String name;

        public java.lang.String getAvatar() {
            return avatar;
        }

        public java.lang.String getName() {
            return name;
        }

        public void setName(java.lang.String arg0) {
            this.name = arg0;
        }

        public void setAvatar(java.lang.String arg0) {
            this.avatar = arg0;
        }
    }

    /**
     * TeacherInfosBean
     */
    public static class TeacherInfosBean {
        private java.lang.String teacherAvatar;
        private java.lang.String roleDesc;
        private java.lang.String teacherName;

        public java.lang.String getTeacherAvatar() {
            return teacherAvatar;
        }

        public java.lang.String getRoleDesc() {
            return roleDesc;
        }

        public java.lang.String getTeacherName() {
            return teacherName;
        }
    }

}
