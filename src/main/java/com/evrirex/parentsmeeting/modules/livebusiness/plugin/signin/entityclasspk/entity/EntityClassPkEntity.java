package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * EntityClassPkEntity
 */
public class EntityClassPkEntity {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean myInfo;
    private ClassBean rivalClass;
    private ClassBean ourClass;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean getMyInfo() {
        return myInfo;
    }

    public ClassBean getRivalClass() {
        return rivalClass;
    }

    public ClassBean getOurClass() {
        return ourClass;
    }

    public void setMyInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean arg0) {
        this.myInfo = arg0;
    }
    /**
     * StuListBean
     */
    public static class StuListBean {
        private java.lang.String stuName;
        private boolean signed;
        private int buff;
        private java.lang.String stuAvatar;
        private java.lang.Integer stuId;
        private boolean invite;

        public void setStuName(java.lang.String arg0) {
            this.stuName = arg0;
        }

        public void setSigned(boolean arg0) {
            this.signed = arg0;
        }

        public void setBuff(int arg0) {
            this.buff = arg0;
        }

        public void setStuAvatar(java.lang.String arg0) {
            this.stuAvatar = arg0;
        }

        public java.lang.String getStuAvatar() {
            return stuAvatar;
        }

        public java.lang.String getStuName() {
            return stuName;
        }

        public void setStuId(java.lang.Integer arg0) {
            this.stuId = arg0;
        }

        public java.lang.Integer getStuId() {
            return stuId;
        }

        public boolean isSigned() {
            return signed;
        }

        public boolean isInvite() {
            return invite;
        }

        public void setInvite(boolean arg0) {
            this.invite = arg0;
        }

        public int getBuff() {
            return buff;
        }
    }

    /** One class of the PK: its teacher, energies and students. */
    public static class ClassBean {
        private long groupId;
        private java.lang.String className;
        private java.lang.String teacherAvatar;
        private int groupEnergy;
        private int attendanceEnergy;
        private int buff;
        private java.util.List<StuListBean> stuList;

        public long getGroupId() {
            return groupId;
        }

        public java.lang.String getClassName() {
            return className;
        }

        public java.lang.String getTeacherAvatar() {
            return teacherAvatar;
        }

        public int getGroupEnergy() {
            return groupEnergy;
        }

        public int getAttendanceEnergy() {
            return attendanceEnergy;
        }

        public int getBuff() {
            return buff;
        }

        public java.util.List<StuListBean> getStuList() {
            return stuList;
        }
    }
}
