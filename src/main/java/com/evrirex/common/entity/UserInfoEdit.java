package com.evrirex.common.entity;

import com.evrirex.common.business.UserBll;

/**
 * Changes several fields of the stored user at once: {@code UserInfoEdit.edit(user).setX(..)
 * .setY(..).commit()} applies them to the entity and saves it through {@link UserBll}.
 */
public class UserInfoEdit {
    private final MyUserInfoEntity entity;

    private UserInfoEdit(MyUserInfoEntity entity) {
        this.entity = entity != null ? entity : new MyUserInfoEntity();
    }

    public static UserInfoEdit edit(MyUserInfoEntity entity) {
        return new UserInfoEdit(entity);
    }

    public UserInfoEdit setHeadImg(String headImg) {
        entity.setHeadImg(headImg);
        return this;
    }

    public UserInfoEdit setStuId(String stuId) {
        entity.setStuId(stuId);
        return this;
    }

    public UserInfoEdit setUserName(String userName) {
        entity.setUserName(userName);
        return this;
    }

    public UserInfoEdit setNickName(String nickName) {
        entity.setNickName(nickName);
        return this;
    }

    public UserInfoEdit setRealName(String realName) {
        entity.setRealName(realName);
        return this;
    }

    public UserInfoEdit setEnglishName(String englishName) {
        entity.setEnglishName(englishName);
        return this;
    }

    public UserInfoEdit setSex(int sex) {
        entity.setSex(sex);
        return this;
    }

    public UserInfoEdit setGradeCode(String gradeCode) {
        entity.setGradeCode(gradeCode);
        return this;
    }

    public UserInfoEdit setGradeName(String gradeName) {
        entity.setGradeName(gradeName);
        return this;
    }

    public UserInfoEdit setAreaCode(String areaCode) {
        entity.setAreaCode(areaCode);
        return this;
    }

    public UserInfoEdit setAreaName(String areaName) {
        entity.setAreaName(areaName);
        return this;
    }

    public UserInfoEdit setCityCode(String cityCode) {
        entity.setCityCode(cityCode);
        return this;
    }

    public UserInfoEdit setCityName(String cityName) {
        entity.setCityName(cityName);
        return this;
    }

    public UserInfoEdit setSchoolYear(String schoolYear) {
        entity.setSchoolYear(schoolYear);
        return this;
    }

    /** Saves the edited user. */
    public MyUserInfoEntity commit() {
        UserBll.getInstance().saveMyUserInfo(entity);
        return entity;
    }
}
