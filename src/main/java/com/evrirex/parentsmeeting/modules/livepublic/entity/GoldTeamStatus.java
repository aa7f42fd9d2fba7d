/*
 * Describes a team's state after an answer as a list of students. Each student has an id, four
 * name fields, an avatar, whether the answer was right and whether the entry is the current user.
 * The list starts empty, but setStudents can replace it with any list, including null. showName is
 * only derived inside createShowName, so a caller must call it on each student after filling the
 * names, or else set the name directly.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/** 答题后的小组状态：组内每位同学及其对错 */
public class GoldTeamStatus {
    /**
     * Starts empty, so a newly built status can be iterated without a null check.
     */
    private List<Student> students = new ArrayList<>();

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    /** 组内的一位同学；显示名由 createShowName 按英文名、昵称、姓名、真实姓名的顺序选出 */
    public static class Student {
        private boolean me;
        private String stuId;
        private String name;
        private String realname;
        private String nickname;
        private String en_name;
        /**
         * Derived value that stays null until createShowName or setShowName runs.
         */
        private String showName;
        private boolean right;
        private String avatar_path;

        /** 选出显示名：英文名、昵称、姓名、真实姓名中第一个非空的，都为空时用学号 */
        public void createShowName() {
            // The array order sets the priority. With en_name "Tom" and nickname "tom2", showName
            // becomes "Tom". With all four names null or empty, stuId is used, and it may itself
            // be null.
            String[] candidates = {en_name, nickname, name, realname};
            for (String c : candidates) {
                if (!TextUtils.isEmpty(c)) {
                    showName = c;
                    return;
                }
            }
            showName = stuId;
        }

        public boolean isMe() {
            return me;
        }

        public void setMe(boolean me) {
            this.me = me;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public boolean isRight() {
            return right;
        }

        public void setRight(boolean right) {
            this.right = right;
        }

        public String getAvatar_path() {
            return avatar_path;
        }

        public void setAvatar_path(String avatar_path) {
            this.avatar_path = avatar_path;
        }
    }
}
