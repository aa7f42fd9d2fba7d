/*
 * Holds a class PK as one student sees it: the student's own record and the two competing classes,
 * each with its energies, buff and student list. Only myInfo can be replaced after creation;
 * ClassBean has getters only, while StuListBean has setters, so a student's name, avatar, sign-in,
 * invite and buff can be updated in place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * EntityClassPkEntity
 */
public class EntityClassPkEntity {
    /**
     * The current student's entry; setMyInfo replaces it, and it is the same StuListBean type used
     * in each class's stuList.
     */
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

    public void setMyInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean myInfo) {
        this.myInfo = myInfo;
    }
    /**
     * StuListBean
     */
    public static class StuListBean {
        private String stuName;
        /**
         * Whether this student has signed in; plain flag with no check against other fields.
         */
        private boolean signed;
        private int buff;
        private String stuAvatar;
        /**
         * An Integer, not an int, so it can be null: compare with equals rather than ==, and check
         * for null before unboxing, or a NullPointerException follows.
         */
        private Integer stuId;
        /**
         * Whether this student is marked as invited; set and read with no link to signed.
         */
        private boolean invite;

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public void setBuff(int buff) {
            this.buff = buff;
        }

        public void setStuAvatar(String stuAvatar) {
            this.stuAvatar = stuAvatar;
        }

        public String getStuAvatar() {
            return stuAvatar;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuId(Integer stuId) {
            this.stuId = stuId;
        }

        public Integer getStuId() {
            return stuId;
        }

        public boolean isSigned() {
            return signed;
        }

        public boolean isInvite() {
            return invite;
        }

        public void setInvite(boolean invite) {
            this.invite = invite;
        }

        public int getBuff() {
            return buff;
        }
    }

    /** One class of the PK: its teacher, energies and students. */
    public static class ClassBean {
        /**
         * A long here, while EnergyDetail holds its groupId as an int, so widen the int before
         * comparing the two.
         */
        private long groupId;
        private String className;
        private String teacherAvatar;
        /**
         * Group energy and attendance energy are kept as two separate values; nothing here adds
         * one into the other.
         */
        private int groupEnergy;
        private int attendanceEnergy;
        private int buff;
        /**
         * May be null; the getter returns the list itself, so a change to a student in it shows
         * through this bean.
         */
        private java.util.List<StuListBean> stuList;

        public long getGroupId() {
            return groupId;
        }

        public String getClassName() {
            return className;
        }

        public String getTeacherAvatar() {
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
