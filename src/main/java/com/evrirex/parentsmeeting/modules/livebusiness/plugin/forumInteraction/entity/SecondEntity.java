/*
 * Holds one second value with a SparseLongArray of int keys to long counts, and orders instances
 * by that second ascending, so sorting puts earlier seconds first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity;

import android.util.SparseLongArray;

class SecondEntity implements Comparable<SecondEntity> {
    long second;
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
    public int compareTo(SecondEntity entity) {
        // Comparing with > and < rather than subtracting avoids a long difference that would not
        // fit the int result.
        if (second > entity.getSecond()) {
            return 1;
        }
        if (second < entity.getSecond()) {
            return -1;
        }
        return 0;
    }
}
