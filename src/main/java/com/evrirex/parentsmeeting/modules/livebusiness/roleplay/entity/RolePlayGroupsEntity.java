package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import java.util.List;

public class RolePlayGroupsEntity {
    public int groupId;
    public List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities;

    public int getGroupId() {
        return groupId;
    }

    public List<RolePlayGroupMemberEntity> getRolePlayGroupMemberEntities() {
        return rolePlayGroupMemberEntities;
    }

    public int setGroupId(int groupId) {
        this.groupId = groupId;
        return 0;
    }

    public List<RolePlayGroupMemberEntity> setRolePlayGroupMemberEntities(List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities) {
        this.rolePlayGroupMemberEntities = rolePlayGroupMemberEntities;
        return null;
    }


    public static class RolePlayGroupMemberEntity {
        public ExtraEntity extra;
        public int gender;
        public int index;
        public Object nickName;
        public String stuId;

        public int getIndex() {
            return index;
        }

        public Object getNickName() {
            return nickName;
        }

        public String getStuId() {
            return stuId;
        }

        public void setExtra(ExtraEntity extra) {
            this.extra = extra;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }


        public static class ExtraEntity {
            public String englishName;
            public String iconUrl;

            public void setEnglishName(String englishName) {
                this.englishName = englishName;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }
        }
    }
}
