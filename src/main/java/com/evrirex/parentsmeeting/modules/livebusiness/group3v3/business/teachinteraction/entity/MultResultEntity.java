package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import java.util.List;

public class MultResultEntity {
    public List<GroupsBean> groups;
    public long valueText;
    public int valueType;
    public int winGroup;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public long getValueText() {
        return valueText;
    }

    public int getValueType() {
        return valueType;
    }

    public int getWinGroup() {
        return winGroup;
    }


    public static class GroupsBean {
        public boolean complete;
        public Object energy;
        public Object groupIcon;
        public Object groupId;
        public Object groupValue;
        public Object players;

        public Object getEnergy() {
            return energy;
        }

        public Object getGroupIcon() {
            return groupIcon;
        }

        public Object getGroupId() {
            return groupId;
        }

        public Object getGroupValue() {
            return groupValue;
        }

        public Object getPlayers() {
            return players;
        }

        public boolean isComplete() {
            return complete;
        }


        public static class PlayersBean {
            public boolean complete;
            public int energy;
            public Object extra;
            public int gold;
            public boolean myGroup;
            public boolean nullTag;
            public int stuId;
            public long stuValue;

            public int getEnergy() {
                return energy;
            }

            public Object getExtra() {
                return extra;
            }

            public int getGold() {
                return gold;
            }

            public int getStuId() {
                return stuId;
            }

            public long getStuValue() {
                return stuValue;
            }

            public boolean isComplete() {
                return complete;
            }

            public boolean isMyGroup() {
                return myGroup;
            }

            public boolean isNullTag() {
                return nullTag;
            }

            public void setMyGroup(boolean myGroup) {
                this.myGroup = myGroup;
            }

            public void setNullTag(boolean nullTag) {
                this.nullTag = nullTag;
            }
        }
    }
}
