/*
 * Holds two counts, follows and likes, as ints that are 0 until set; nothing here keeps them
 * non-negative.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

public class CollectNumEntity {
    private int followNum;
    private int likeNum;

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
