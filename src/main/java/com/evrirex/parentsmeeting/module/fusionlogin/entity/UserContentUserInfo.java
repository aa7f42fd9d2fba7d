/*
 * Holds the profile returned by the user info refresh as plain fields with getters and setters and
 * no logic. The snake_case names stand as they are, and each getter returns exactly what was last
 * set. Numeric fields default to 0 and object fields to null when never set, so an unset grade_id
 * or is_realname_mod looks the same as a real 0.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 刷新用户信息接口返回的用户资料
 */
public class UserContentUserInfo {

    /**
     * 实名是否可修改
     */
    private int is_realname_mod;
    /**
     * 实名可修改提示
     */
    private String realname_mod_tips;
    /**
     * 实名不可修改提示
     */
    private String realname_cannot_mod_tips;
    /**
     * Kept as a String, so ids are compared as text, not as numbers.
     */
    private String user_id;
    /**
     * 用户名
     */
    private String name;
    /**
     * 性别
     */
    private String sex;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 姓名
     */
    private String realname;
    /**
     * 英文名
     */
    private String en_name;
    /**
     * 年级
     */
    private int grade_id;
    /**
     * Display name for grade_id. The two are set separately, and nothing here keeps them in step.
     */
    private String grade_name;
    /**
     * 省
     */
    private String province_id;
    /**
     * Name for province_id. As with the grade pair, the id and the name are independent fields.
     */
    private String province_name;
    /**
     * 城市
     */
    private String city_id;
    /**
     * Name for city_id, set independently of it.
     */
    private String city_name;
    /**
     * 头像
     */
    private String avatar_path;
    /**
     * 在读年级
     */
    private GradeInfo grade_info;

    /**
     * Returned as a raw int; callers decide which values allow a change, not this class.
     */
    public int getIs_realname_mod() {
        return is_realname_mod;
    }

    public void setIs_realname_mod(int is_realname_mod) {
        this.is_realname_mod = is_realname_mod;
    }

    public String getRealname_mod_tips() {
        return realname_mod_tips;
    }

    public void setRealname_mod_tips(String realname_mod_tips) {
        this.realname_mod_tips = realname_mod_tips;
    }

    public String getRealname_cannot_mod_tips() {
        return realname_cannot_mod_tips;
    }

    public void setRealname_cannot_mod_tips(String realname_cannot_mod_tips) {
        this.realname_cannot_mod_tips = realname_cannot_mod_tips;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    /**
     * Returns 0 when the grade was never set.
     */
    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    /**
     * Null when the response has no grade block. It carries both the list and the current grade,
     * separately from grade_id and grade_name.
     */
    public GradeInfo getGrade_info() {
        return grade_info;
    }

    /**
     * Stores the reference as given, so later changes to the GradeInfo's public fields show
     * through this object.
     */
    public void setGrade_info(GradeInfo grade_info) {
        this.grade_info = grade_info;
    }
}
