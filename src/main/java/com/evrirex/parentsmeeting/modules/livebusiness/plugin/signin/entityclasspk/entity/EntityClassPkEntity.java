package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * EntityClassPkEntity
 */
public class EntityClassPkEntity {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean myInfo;
    private java.lang.Object rivalClass;
    private java.lang.Object ourClass;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean getMyInfo() {
        return myInfo;
    }

    public java.lang.Object getRivalClass() {
        return rivalClass;
    }

    public java.lang.Object getOurClass() {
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
        private java.lang.Object buff;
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

        public void setBuff(java.lang.Object arg0) {
            this.buff = arg0;
        }

        public boolean isInvite() {
            return invite;
        }

        public void setInvite(boolean arg0) {
            this.invite = arg0;
        }

        public java.lang.Object getBuff() {
            return buff;
        }
    }

}
