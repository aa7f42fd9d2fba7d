/*
 * Each setter records a deferred call in a list instead of writing the field. commit replays the
 * list in call order against one entity, passes that entity to UserBll to be saved, and returns
 * it, so the caller gets back the same object that was stored.
 */
package com.evrirex.common.entity;

import com.evrirex.common.business.UserBll;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes several fields of the stored user at once: {@code UserInfoEdit.edit(user).setX(..)
 * .setY(..).commit()} applies them to the entity and saves it through {@link UserBll}. Nothing
 * reaches the entity before commit, so an edit abandoned half way leaves the user as it was.
 */
public class UserInfoEdit {
    /**
     * Target of the replayed setters and never null. A null argument is replaced by a new empty
     * entity, so commit then saves a user that holds only the fields set through this builder.
     */
    private final MyUserInfoEntity entity;
    /**
     * Holds one lambda per setter call, in call order, each capturing its argument at the time of
     * that call. Setting a field twice keeps both; e.g. setNickName("a").setNickName("b") runs
     * both at commit and leaves "b".
     */
    private final List<Runnable> edits = new ArrayList<>();

    private UserInfoEdit(MyUserInfoEntity entity) {
        this.entity = entity != null ? entity : new MyUserInfoEntity();
    }

    public static UserInfoEdit edit(MyUserInfoEntity entity) {
        return new UserInfoEdit(entity);
    }

    /**
     * Each setter only appends to edits and returns this so calls chain; the entity field is
     * written at commit.
     */
    public UserInfoEdit setHeadImg(String headImg) {
        edits.add(() -> entity.setHeadImg(headImg));
        return this;
    }

    public UserInfoEdit setStuId(String stuId) {
        edits.add(() -> entity.setStuId(stuId));
        return this;
    }

    public UserInfoEdit setUserName(String userName) {
        edits.add(() -> entity.setUserName(userName));
        return this;
    }

    public UserInfoEdit setNickName(String nickName) {
        edits.add(() -> entity.setNickName(nickName));
        return this;
    }

    public UserInfoEdit setRealName(String realName) {
        edits.add(() -> entity.setRealName(realName));
        return this;
    }

    public UserInfoEdit setEnglishName(String englishName) {
        edits.add(() -> entity.setEnglishName(englishName));
        return this;
    }

    public UserInfoEdit setSex(int sex) {
        edits.add(() -> entity.setSex(sex));
        return this;
    }

    public UserInfoEdit setGradeCode(String gradeCode) {
        edits.add(() -> entity.setGradeCode(gradeCode));
        return this;
    }

    public UserInfoEdit setGradeName(String gradeName) {
        edits.add(() -> entity.setGradeName(gradeName));
        return this;
    }

    public UserInfoEdit setAreaCode(String areaCode) {
        edits.add(() -> entity.setAreaCode(areaCode));
        return this;
    }

    public UserInfoEdit setAreaName(String areaName) {
        edits.add(() -> entity.setAreaName(areaName));
        return this;
    }

    public UserInfoEdit setCityCode(String cityCode) {
        edits.add(() -> entity.setCityCode(cityCode));
        return this;
    }

    public UserInfoEdit setCityName(String cityName) {
        edits.add(() -> entity.setCityName(cityName));
        return this;
    }

    public UserInfoEdit setSchoolYear(String schoolYear) {
        edits.add(() -> entity.setSchoolYear(schoolYear));
        return this;
    }

    /** Saves the edited user. */
    public MyUserInfoEntity commit() {
        // Replays in insertion order. The list is not cleared, so a second commit runs the same
        // edits again and saves again.
        for (Runnable edit : edits) {
            edit.run();
        }
        // The save comes after every recorded change is applied, so it receives the entity with
        // the whole batch in place.
        UserBll.getInstance().saveMyUserInfo(entity);
        return entity;
    }
}
