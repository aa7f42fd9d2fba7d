/*
 * Holds a plan's encouragement data, which is level, status, lock type and a list of per-type coin
 * counts, so it can be passed between Android components as a Parcelable. The outer bean and its
 * nested list bean each write their fields to a Parcel in a fixed order. Each protected
 * constructor reads them back in that same order, and each CREATOR calls that constructor. The
 * placeholder flag marks default data and travels through the Parcel with the rest.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EncourageBean implements Parcelable {
    /**
     * 鼓励值等级
     */
    public static final int LEVEL_ONE = 1;
    /**
     * LEVEL_* and STATUS_* are the values that level and status are compared against. Both start
     * at 0 until set, which matches neither set.
     */
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    /**
     * 鼓励值状态
     */
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;

    private String planId;
    private int planIndex;
    private int level;
    private int status;
    private String prompt;
    private String sign;
    private String classId;
    private int lockType;
    private List<EncourageListBean> encourageList;

    /**
     * 是否是默认数据
     */
    private boolean isPlaceholderData;

    public EncourageBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
     * a read on one side only would shift every later value into the wrong field.
     */
    protected EncourageBean(Parcel in) {
        // A Parcel has no boolean read here, so the flag comes back as a byte, and any nonzero
        // byte means true.
        isPlaceholderData = in.readByte() != 0;
        planId = in.readString();
        planIndex = in.readInt();
        level = in.readInt();
        status = in.readInt();
        lockType = in.readInt();
        prompt = in.readString();
        sign = in.readString();
        classId = in.readString();
        // Rebuilds the list with EncourageListBean.CREATOR. A list written as null comes back as
        // null, not as an empty list.
        encourageList = in.createTypedArrayList(EncourageListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the boolean as byte 1 or 0, matching the byte read in the Parcel constructor.
        dest.writeByte((byte) (isPlaceholderData ? 1 : 0));
        dest.writeString(planId);
        dest.writeInt(planIndex);
        dest.writeInt(level);
        dest.writeInt(status);
        dest.writeInt(lockType);
        dest.writeString(prompt);
        dest.writeString(sign);
        dest.writeString(classId);
        // Each element is written through its own writeToParcel, so the nested bean's field order
        // must also stay stable.
        dest.writeTypedList(encourageList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when unparceling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<EncourageBean> CREATOR = new Creator<EncourageBean>() {
        @Override
        public EncourageBean createFromParcel(Parcel in) {
            return new EncourageBean(in);
        }

        @Override
        public EncourageBean[] newArray(int size) {
            return new EncourageBean[size];
        }
    };

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getPlanIndex() {
        return planIndex;
    }

    public void setPlanIndex(int planIndex) {
        this.planIndex = planIndex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public List<EncourageListBean> getEncourageList() {
        return encourageList;
    }

    public void setEncourageList(List<EncourageListBean> encourageList) {
        this.encourageList = encourageList;
    }

    public boolean isPlaceholderData() {
        return isPlaceholderData;
    }

    public void setPlaceholderData(boolean placeholderData) {
        isPlaceholderData = placeholderData;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    //鼓励值
    public static class EncourageListBean implements Parcelable {
        /**
         * One entry of the encouragement list. It holds a type plus a base coin count and an extra
         * count, and all three cross the Parcel as ints.
         */
        private int type;
        private int coinCount;
        private int extraCount;

        public EncourageListBean() {
        }

        /**
         * Reads type, coinCount and extraCount in the same order writeToParcel writes them.
         */
        protected EncourageListBean(Parcel in) {
            type = in.readInt();
            coinCount = in.readInt();
            extraCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(coinCount);
            dest.writeInt(extraCount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EncourageListBean> CREATOR = new Creator<EncourageListBean>() {
            @Override
            public EncourageListBean createFromParcel(Parcel in) {
                return new EncourageListBean(in);
            }

            @Override
            public EncourageListBean[] newArray(int size) {
                return new EncourageListBean[size];
            }
        };

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCoinCount() {
            return coinCount;
        }

        public void setCoinCount(int coinCount) {
            this.coinCount = coinCount;
        }

        public int getExtraCount() {
            return extraCount;
        }

        public void setExtraCount(int extraCount) {
            this.extraCount = extraCount;
        }

        /**
         * Sums base and extra coins on every call instead of storing a total. For example,
         * coinCount 10 and extraCount 5 give 15.
         */
        public int getTotalCount() {
            return coinCount + extraCount;
        }
    }
}
