/*
 * Holds the seat page data (own info, teachers, and the server's list of seated pupils) and turns
 * the pupil list into desk rows for display. SortStuList must run before getStuListSort returns
 * anything but null; each call rebuilds stuListSort from stuList, leaving out the own student and
 * null entries and putting the own seat at a fixed spot. Each StuListSortBean is one desk of two
 * seats, with flags for the own seat and for empty fill seats.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * EntityClassEntity
 */
public class EntityClassEntity {
    /**
     * May be null; the own seat is then still marked as mine but has no name or avatar.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.MyInfoBean myInfo;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.StuListSortBean> stuListSort;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.TeacherInfosBean> teacherInfos;
    /** The pupils of the class who took their seats, as the server lists them. */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean> stuList;
    /** Desks per row of the room, and the pupil's own seat (seats counted two to a desk). */
    private static final int DESKS_PER_ROW = 3;
    private static final int MY_SEAT = 2;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.MyInfoBean getMyInfo() {
        return myInfo;
    }

    /**
     * Seats the class at desks of two, three desks to a row: the pupil's seat is the left one of the
     * second desk (shown with the pupil's own name and avatar once signed in), the other pupils take
     * the other seats in the order listed, and the last row is filled up with empty seats.
     */
    public void SortStuList(boolean isSign, Integer myStuId) {
        java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean> others = new java.util.ArrayList<>();
        if (stuList != null) {
            for (com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.EntityClassPkEntity.StuListBean student : stuList) {
                // Null entries and the pupil whose id equals myStuId are left out so the own seat
                // is not filled twice; a null myStuId drops only pupils with a null id.
                if (student != null && !java.util.Objects.equals(student.getStuId(), myStuId)) {
                    others.add(student);
                }
            }
        }
        // One seat per other pupil plus the own one, and never fewer than three, so seat index 2,
        // the own seat, always exists.
        int seats = Math.max(MY_SEAT + 1, others.size() + 1);
        // Rounds the seats up to whole rows of six and counts three desks per row: 5 seats give (5
        // + 5) / 6 * 3 = 3 desks, and 7 seats give (7 + 5) / 6 * 3 = 6 desks.
        int desks = (seats + 2 * DESKS_PER_ROW - 1) / (2 * DESKS_PER_ROW) * DESKS_PER_ROW;
        int next = 0;
        stuListSort = new java.util.ArrayList<>();
        for (int desk = 0; desk < desks; desk++) {
            StuListSortBean bean = new StuListSortBean();
            // Only desk 1 matches (1 * 2 == 2), so the own seat is the left seat of the second
            // desk, and its right seat goes to the next other pupil.
            if (desk * 2 == MY_SEAT) {
                bean.leftIsMine = true;
                // When not signed in, the own seat has no name or avatar but stays marked as mine
                // rather than as fill.
                if (isSign && myInfo != null) {
                    bean.leftStuName = myInfo.getName();
                    bean.leftStuAvatar = myInfo.getAvatar();
                }
            } else if (next < others.size()) {
                bean.leftStuName = others.get(next).getStuName();
                // next advances only on the second read, so name and avatar come from the same
                // pupil.
                bean.leftStuAvatar = others.get(next++).getStuAvatar();
            } else {
                // Once the others run out, every later seat is fill. Example: 4 others give desk 0
                // pupils 1 and 2, desk 1 the own seat and pupil 3, and desk 2 pupil 4 and one fill
                // seat.
                bean.leftIsFill = true;
            }
            if (next < others.size()) {
                bean.rightStuName = others.get(next).getStuName();
                bean.rightStuAvatar = others.get(next++).getStuAvatar();
            } else {
                bean.rightIsFill = true;
            }
            stuListSort.add(bean);
        }
    }

    /**
     * Null until SortStuList has run.
     */
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.StuListSortBean> getStuListSort() {
        return stuListSort;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.TeacherInfosBean> getTeacherInfos() {
        return teacherInfos;
    }

    public void setMyInfo(com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass.EntityClassEntity.MyInfoBean myInfo) {
        this.myInfo = myInfo;
    }
    /**
     * StuListSortBean
     */
    public static class StuListSortBean {
        /**
         * Set only for the own seat; leftIsFill stays false there.
         */
        private boolean leftIsMine;
        private boolean leftIsFill;
        private String leftStuAvatar;
        private String leftStuName;
        private boolean rightIsFill;
        private String rightStuAvatar;
        private String rightStuName;

        public boolean isLeftIsMine() {
            return leftIsMine;
        }

        public boolean isLeftIsFill() {
            return leftIsFill;
        }

        public String getLeftStuAvatar() {
            return leftStuAvatar;
        }

        public String getLeftStuName() {
            return leftStuName;
        }

        public boolean isRightIsFill() {
            return rightIsFill;
        }

        public String getRightStuAvatar() {
            return rightStuAvatar;
        }

        public String getRightStuName() {
            return rightStuName;
        }

        public void setLeftStuName(String leftStuName) {
            this.leftStuName = leftStuName;
        }

        public void setLeftStuAvatar(String leftStuAvatar) {
            this.leftStuAvatar = leftStuAvatar;
        }
    }

    /**
     * MyInfoBean
     */
    public static class MyInfoBean {
        private String avatar;
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * TeacherInfosBean
     */
    public static class TeacherInfosBean {
        private String teacherAvatar;
        private String roleDesc;
        private String teacherName;

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getRoleDesc() {
            return roleDesc;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }

}
