/*
 * Holds one second's interaction tally: the second value plus a SparseLongArray from an int key to
 * its click count. Entries order by ascending second, so a collection of them can be sorted in
 * time order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

import android.util.SparseLongArray;

/**
 * 每秒数据  涉及互动次数
 */
class SecondEntity implements Comparable<SecondEntity> {
    long second;//秒
    //数量即是这一秒点击的次数  为number倍点次关键字-数量
    SparseLongArray keyToCounts = new SparseLongArray();

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public SparseLongArray getKeyToCounts() {
        return keyToCounts;
    }

    public void setKeyToCounts(SparseLongArray keyToCounts) {
        this.keyToCounts = keyToCounts;
    }

    @Override
    public int compareTo(SecondEntity secondEntity) {
        // Explicit comparisons avoid the overflow that subtracting two longs and casting the
        // result to int could cause.
        if (second > secondEntity.getSecond()) {
            return 1;
        }
        if (second < secondEntity.getSecond()) {
            return -1;
        }
        return 0;
    }
}
