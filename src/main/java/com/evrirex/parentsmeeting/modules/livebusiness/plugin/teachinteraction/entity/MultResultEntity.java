package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

/**
 * MultResultEntity
 */
public class MultResultEntity {
    private java.util.List<MultResultEntity.GroupsBean> groups;
    private int valueType;
    private java.lang.Object valueText;
    private long winGroup;

    public java.util.List<MultResultEntity.GroupsBean> getGroups() {
        return groups;
    }

    public int getValueType() {
        return valueType;
    }

    public java.lang.Object getValueText() {
        return valueText;
    }

    public long getWinGroup() {
        return winGroup;
    }
    /**
     * GroupsBean
     */
    public static class GroupsBean {
        private com.evrirex.base.live.framework.http.LiveHttpAction groupId;
        private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity.GroupsBean.PlayersBean> players;
        private java.lang.Object energy;
        private java.lang.Object groupIcon;
        private boolean complete;
        private java.lang.Object groupValue;

        public com.evrirex.base.live.framework.http.LiveHttpAction getGroupId() {
            return groupId;
        }

        public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity.GroupsBean.PlayersBean> getPlayers() {
            return players;
        }

        public java.lang.Object getEnergy() {
            return energy;
        }

        public java.lang.Object getGroupIcon() {
            return groupIcon;
        }

        public boolean isComplete() {
            return complete;
        }

        public java.lang.Object getGroupValue() {
            return groupValue;
        }
        /**
         * PlayersBean
         */
        public static class PlayersBean {
            private boolean myGroup;
            private boolean nullTag;
            private boolean stuId;
            private java.lang.Object gold;
            private java.lang.Object energy;
            private java.lang.Object extra;
            private boolean complete;
            private java.lang.Object stuValue;

            public void setMyGroup(boolean arg0) {
                this.myGroup = arg0;
            }

            public void setNullTag(boolean arg0) {
                this.nullTag = arg0;
            }

            public boolean isNullTag() {
                return nullTag;
            }

            public boolean getStuId() {
                return stuId;
            }

            public java.lang.Object getGold() {
                return gold;
            }

            public java.lang.Object getEnergy() {
                return energy;
            }

            public java.lang.Object getExtra() {
                return extra;
            }

            public boolean isMyGroup() {
                return myGroup;
            }

            public boolean isComplete() {
                return complete;
            }

            public java.lang.Object getStuValue() {
                return stuValue;
            }
        }

    }

}
