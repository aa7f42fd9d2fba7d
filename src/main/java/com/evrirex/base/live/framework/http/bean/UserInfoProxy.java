/*
 * Holds the signed-in student from the enter response: an id, several forms of the name, an
 * avatar, sex, light-board data and a nested message-server account. The nested Psim accepts each
 * of its two keys in camel, snake or lower-case spelling through Gson's alternate names. Its
 * string form is only the ps id.
 */
package com.evrirex.base.live.framework.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in student as given by the enter response.
 */
public class UserInfoProxy {
    private String id;
    /**
     * Null when the response carries no account; callers must check it before reading the id or
     * password.
     */
    private Psim psim;
    private String nickName;
    private String englishName;
    private String avatar;
    private String name;
    private String realName;
    private String showName;
    /**
     * A primitive int, so it reads as 0 when never set.
     */
    private int sex;
    private LightBoard lightBoard;
    /**
     * Null, not an empty list, when never set.
     */
    private List<LightBoard> lightBoardList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The student's account on the message server (ps id and password), or null. */
    public Psim getPsim() {
        return psim;
    }

    public void setPsim(Psim psim) {
        this.psim = psim;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public LightBoard getLightBoard() {
        return lightBoard;
    }

    public void setLightBoard(LightBoard lightBoard) {
        this.lightBoard = lightBoard;
    }

    public List<LightBoard> getLightBoardList() {
        return lightBoardList;
    }

    public void setLightBoardList(List<LightBoard> lightBoardList) {
        this.lightBoardList = lightBoardList;
    }


    /** The message-server account of the enter response's "psim" object; reads as its ps id. */
    public static class Psim {
        /**
         * Gson reads this value from psId, ps_id or psid and writes it back as psId. If the JSON
         * has more than one of these keys, the one read later wins.
         */
        @SerializedName(value = "psId", alternate = {"ps_id", "psid"})
        private String psId;
        /**
         * Follows the same three spellings as psId: psPwd, ps_pwd or pspwd.
         */
        @SerializedName(value = "psPwd", alternate = {"ps_pwd", "pspwd"})
        private String psPwd;

        /**
         * This no-argument constructor lets Gson create a Psim while parsing.
         */
        public Psim() {
        }

        /**
         * Psim has no setters, so its values come only from this constructor or from parsing.
         */
        public Psim(String psId, String psPwd) {
            this.psId = psId;
            this.psPwd = psPwd;
        }

        public String getPsId() {
            return psId;
        }

        public String getPsPwd() {
            return psPwd;
        }

        @Override
        public String toString() {
            // Returns the ps id, or an empty string when it is null, and never the password. For
            // example, psId "1001" with any password prints as 1001.
            return psId == null ? "" : psId;
        }
    }
}
