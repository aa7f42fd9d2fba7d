/*
 * Holds one honor-energy snapshot: the player's own group, the rival group, and a lookup of
 * students by id. Group energy can be read two ways. The stored totals come from the getters, and
 * the local variants sum the members' energies. Per-student reads and writes go only through the
 * sparse lookup, which is filled by addStudentInfo and not by the group lists. A student in self
 * or rival is therefore invisible to setStudentEnergy and related calls until added. The list
 * getters return null for empty lists, so callers check null only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.ArrayUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * desc:小班荣誉能量数据
 */
public class GroupHonorGroups3v3 {

    /**
     * Own group. When it is null, the own-group setters return false and the getters return 0.
     */
    private GroupHonorInfo3v3 self;

    private GroupHonorInfo3v3 rival;

    /**
     * Created lazily by addStudentInfo and keyed by student id.
     */
    private SparseArray<GroupHonorStudent> studentArray;

    public GroupHonorInfo3v3 getSelfGroup() {
        return self;
    }

    public void setSelf(GroupHonorInfo3v3 self) {
        this.self = self;
    }

    public GroupHonorInfo3v3 getRival() {
        return rival;
    }

    public void setRival(GroupHonorInfo3v3 rival) {
        this.rival = rival;
    }

    /**
     * Returns false when no own group exists, so the caller knows the value was dropped.
     */
    public boolean setMyGroupEnergy(int groupEnergy) {
        if (self != null) {
            self.setGroupEnergy(groupEnergy);
            return true;
        }
        return false;
    }

    public int getMyGroupEnergy() {
        if (self != null) {
            return self.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Sums the member energies instead of using the stored total. For members with 3, 5 and 0 the
     * result is 8, whatever groupEnergy holds.
     */
    public int getLocalMyGroupEnergy() {
        int energy = 0;
        if (self != null && self.getList() != null) {
            List<GroupHonorStudent> selfList = self.getList();
            for (GroupHonorStudent studentInfo3v3 : selfList) {
                energy += studentInfo3v3.getEnergy();
            }
        }
        return energy;
    }


    public int getLocalOtherGroupEnergy() {
        int energy = 0;
        if (rival != null && rival.getList() != null) {
            List<GroupHonorStudent> rivalList = rival.getList();
            for (GroupHonorStudent studentInfo3v3 : rivalList) {
                energy += studentInfo3v3.getEnergy();
            }
        }
        return energy;
    }


    public boolean setOtherGroupEnergy(int groupEnergy) {
        if (rival != null) {
            rival.setGroupEnergy(groupEnergy);
            return true;
        }

        return false;
    }

    public int getOtherGroupEnergy() {
        if (rival != null) {
            return rival.getGroupEnergy();
        }
        return 0;
    }

    /**
     * Returns false when the id was never added through addStudentInfo.
     */
    public boolean setStudentEnergy(int stuId, int energy) {
        GroupHonorStudent studentInfo3v3 = getStudentInfo(stuId);
        if (studentInfo3v3 != null) {
            studentInfo3v3.setEnergy(energy);
            return true;
        }
        return false;
    }


    /**
     * An unknown id yields 0, the same as a student whose energy is 0.
     */
    public int getStudentEnergy(int stuId) {
        GroupHonorStudent studentInfo3v3 = getStudentInfo(stuId);
        if (studentInfo3v3 != null) {
            return studentInfo3v3.getEnergy();
        }
        return 0;
    }

    public boolean setStudentGold(int stuId, int gold) {
        GroupHonorStudent studentInfo3v3 = getStudentInfo(stuId);
        if (studentInfo3v3 != null) {
            studentInfo3v3.setGold(gold);
            return true;
        }
        return false;
    }


    public int getStudentGold(int stuId) {
        GroupHonorStudent studentInfo3v3 = getStudentInfo(stuId);
        if (studentInfo3v3 != null) {
            return studentInfo3v3.getGold();
        }
        return 0;
    }

    /**
     * A later record with the same id replaces the earlier one. A null record is ignored, but the
     * array is still created.
     */
    public void addStudentInfo(GroupHonorStudent studentInfo3v3) {
        if (studentArray == null) {
            studentArray = new SparseArray<>();
        }
        if (studentInfo3v3 != null) {
            studentArray.put(studentInfo3v3.getStuId(), studentInfo3v3);
        }
    }

    public GroupHonorStudent getStudentInfo(int stuId) {
        if (studentArray != null) {
            return studentArray.get(stuId);
        }
        return null;
    }

    public String getNickname(int stuId) {
        GroupHonorStudent studentInfo3v3 = getStudentInfo(stuId);
        if (studentInfo3v3 != null) {
            return studentInfo3v3.getNickName();
        }
        return null;
    }

    /**
     * The first entry of the own list, or null when there is none.
     */
    public GroupHonorStudent getSelfInfo() {
        if (self != null && self.getList() != null && self.getList().size() > 0) {
            return self.getList().get(0);
        }
        return null;
    }

    /**
     * An empty list is reported as null, just like a missing group.
     */
    public List<GroupHonorStudent> getSelfList() {
        if (self != null && self.getList() != null && self.getList().size() > 0) {
            return self.getList();
        }
        return null;
    }

    public List<GroupHonorStudent> getRivalList() {
        if (rival != null && rival.getList() != null && rival.getList().size() > 0) {
            return rival.getList();
        }
        return null;
    }

    /**
     * Ids from both groups are merged in a set, so a duplicate id appears once. The order follows
     * the HashSet, not the lists. The result is null when neither group has members.
     */
    public long[] getAllIds() {
        Set<Long> idsSet = new HashSet<>();
        List<GroupHonorStudent> selfList = this.getSelfList();
        if (selfList != null) {
            for (GroupHonorStudent studentInfo3v3 : selfList) {
                // The int id becomes a long by way of its decimal text, for example 42 becomes
                // "42" and then 42L.
                idsSet.add(Long.parseLong(studentInfo3v3.getStuId() + ""));
            }
        }
        List<GroupHonorStudent> rivalList = this.getRivalList();
        if (rivalList != null) {
            for (GroupHonorStudent studentInfo3v3 : rivalList) {
                idsSet.add(Long.parseLong(studentInfo3v3.getStuId() + ""));
            }
        }
        if (idsSet.size() > 0) {
            Long[] longs = idsSet.toArray(new Long[idsSet.size()]);
            long[] aLong = ArrayUtils.toPrimitives(longs);
            return aLong;
        }
        return null;
    }

    public String getStudentName(LiveGetInfo getInfo, int userId) {
        List<GroupHonorStudent> allList = new ArrayList<>();
        List<GroupHonorStudent> rivalList = this.getRivalList();
        if (rivalList != null) {
            allList.addAll(rivalList);
        }
        List<GroupHonorStudent> selfList = this.getSelfList();
        if (selfList != null) {
            allList.addAll(selfList);
        }
        String nickname = "";
        // Rival entries come first and the loop never breaks, so the last match wins. An own-group
        // entry with the same id overrides the rival one.
        for (GroupHonorStudent studentInfo3v3 : allList) {
            if (studentInfo3v3.getStuId() == userId) {
                nickname = studentInfo3v3.getShowStuName();
            }
        }
        // Applies only when no member matched, because getShowStuName has its own fallback.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "网校学生";
        }
        return nickname;
    }

    /**
     * The rival group is checked first, so if both groups share the id, the rival's stored total
     * is used. An unmatched id gives 0.
     */
    public int getTeamTotalEnergy(long teamId) {
        int energy = 0;
        GroupHonorInfo3v3 rivalInfo = getRival();
        GroupHonorInfo3v3 selfInfo = getSelfGroup();
        if (rivalInfo != null && rivalInfo.getGroupId() == teamId) {
            energy = rivalInfo.getGroupEnergy();
        } else if (selfInfo != null && selfInfo.getGroupId() == teamId) {
            energy = selfInfo.getGroupEnergy();
        }
        return energy;
    }

    /**
     * A robot rival is detected by its first member having student id 0, the same rule
     * GroupHonorStudent.isRobot uses.
     */
    public boolean hasRobot() {
        if (getRivalList() != null && getRivalList().size() > 0) {
            GroupHonorStudent rivelStudent = getRivalList().get(0);
            if (rivelStudent.getStuId() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是队友
     */
    public boolean isTeammate(long teamId) {
        if (self != null) {
            long selfGroupId = self.getGroupId();
            return selfGroupId == teamId;
        }
        return false;
    }

    @Override
    public String toString() {
        // studentArray is left out, so only the two groups appear.
        return "GroupHonorGroups3v3{" +
                "self=" + self +
                ", rival=" + rival +
                '}';
    }
}
