package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayGroupsEntity
 */
public class RolePlayGroupsEntity {
    private int groupId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity.RolePlayGroupMemberEntity> rolePlayGroupMemberEntities;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int arg0) {
        this.groupId = arg0;
    }

    public void setRolePlayGroupMemberEntities(java.lang.Object arg0) {
        this.rolePlayGroupMemberEntities = arg0;
    }

    public void setRolePlayGroupMemberEntities(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity.RolePlayGroupMemberEntity> arg0) {
        this.rolePlayGroupMemberEntities = arg0;
    }
    /**
     * RolePlayGroupMemberEntity
     */
    public static class RolePlayGroupMemberEntity {
        private int gender;
        private int index;
        private java.lang.String stuId;
        private com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity.RolePlayGroupMemberEntity.ExtraEntity extra;

        public void setGender(int arg0) {
            this.gender = arg0;
        }

        public void setIndex(int arg0) {
            this.index = arg0;
        }

        public void setStuId(java.lang.String arg0) {
            this.stuId = arg0;
        }

        public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity.RolePlayGroupMemberEntity.ExtraEntity arg0) {
            this.extra = arg0;
        }
        /**
         * ExtraEntity
         */
        public static class ExtraEntity {
            private java.lang.String englishName;
            private java.lang.String iconUrl;

            public void setEnglishName(java.lang.String arg0) {
                this.englishName = arg0;
            }

            public void setIconUrl(java.lang.String arg0) {
                this.iconUrl = arg0;
            }
        }

    }

}
