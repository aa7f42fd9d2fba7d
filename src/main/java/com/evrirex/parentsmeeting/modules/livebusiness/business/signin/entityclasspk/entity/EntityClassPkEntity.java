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
        public int buff;
        public boolean invite;
        public boolean signed;
        public String stuAvatar;
        public Integer stuId;
        public String stuName;

        public int getBuff() {
            return buff;
        }

        public String getStuAvatar() {
            return stuAvatar;
        }

        public Integer getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public boolean isInvite() {
            return invite;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setBuff(Object buff) {
        }

        public void setBuff(int buff) {
            this.buff = buff;
        }

        public void setInvite(boolean invite) {
            this.invite = invite;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public void setStuAvatar(String stuAvatar) {
            this.stuAvatar = stuAvatar;
        }

        public void setStuId(Integer stuId) {
            this.stuId = stuId;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }
    }
}
