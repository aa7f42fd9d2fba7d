/*
 * Holds one role play group and its members, each with gender, role index, student id and optional
 * extra data (English name, icon). The member list is never null: it starts empty and the setter
 * turns null into a new empty list, so toString and callers can take its size without a check. The
 * getter returns the stored list itself, so changes made through it change the group.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The group a role play student is put in: its id and its members, each with the (1-based) index
 * of the role it reads.
 */
public class RolePlayGroupsEntity {
    private int groupId;
    private List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities = new ArrayList<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<RolePlayGroupMemberEntity> getRolePlayGroupMemberEntities() {
        return rolePlayGroupMemberEntities;
    }

    public void setRolePlayGroupMemberEntities(List<RolePlayGroupMemberEntity> rolePlayGroupMemberEntities) {
        // Null becomes an empty list, so the getter never returns null after this call; a non-null
        // list is kept as the same instance, not copied.
        this.rolePlayGroupMemberEntities = rolePlayGroupMemberEntities == null ? new ArrayList<RolePlayGroupMemberEntity>() : rolePlayGroupMemberEntities;
    }

    @Override
    public String toString() {
        // Only the member count is printed, not the members' ids.
        return "groupId=" + groupId + " members=" + rolePlayGroupMemberEntities.size();
    }

    /**
     * A member's fields start at 0 or null; extra stays null when no extra data was set, and
     * getNickName covers that case.
     */
    public static class RolePlayGroupMemberEntity {
        private int gender;
        private int index;
        private String stuId;
        private ExtraEntity extra;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public ExtraEntity getExtra() {
            return extra;
        }

        public void setExtra(ExtraEntity extra) {
            this.extra = extra;
        }

        /** The member's English name, or "" without extra data. */
        public String getNickName() {
            return extra == null || extra.getEnglishName() == null ? "" : extra.getEnglishName();
        }

        /**
         * Both values may be null. getNickName turns a null English name into "", but getIconUrl
         * returns iconUrl exactly as set.
         */
        public static class ExtraEntity {
            private String englishName;
            private String iconUrl;

            public String getEnglishName() {
                return englishName;
            }

            public void setEnglishName(String englishName) {
                this.englishName = englishName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }
        }
    }
}
