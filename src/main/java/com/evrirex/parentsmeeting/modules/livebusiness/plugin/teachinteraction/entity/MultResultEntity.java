/*
 * The result of a group interaction: a list of groups, each with its players, plus a value type, a
 * value text and the id of the winning group. There is no constructor, and no field has a setter
 * except myGroup and nullTag on PlayersBean. Every other field keeps its Java default (null, 0 or
 * false) until it is set through reflection. Only those two flags can be changed by code after the
 * result is built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

/**
 * MultResultEntity
 */
public class MultResultEntity {
    /**
     * null, not an empty list, when no groups were set, so callers must check before looping.
     */
    private java.util.List<MultResultEntity.GroupsBean> groups;
    /**
     * An int type for valueText, read together with it.
     */
    private int valueType;
    private String valueText;
    /**
     * A long, the same type as GroupsBean.groupId.
     */
    private long winGroup;

    public java.util.List<MultResultEntity.GroupsBean> getGroups() {
        return groups;
    }

    public int getValueType() {
        return valueType;
    }

    public String getValueText() {
        return valueText;
    }

    public long getWinGroup() {
        return winGroup;
    }
    /**
     * GroupsBean
     */
    public static class GroupsBean {
        private long groupId;
        /**
         * null when the group has no players set.
         */
        private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity.GroupsBean.PlayersBean> players;
        /**
         * An int, while groupValue is a long.
         */
        private int energy;
        private String groupIcon;
        /**
         * false unless set.
         */
        private boolean complete;
        /**
         * A long, as is PlayersBean.stuValue.
         */
        private long groupValue;

        public long getGroupId() {
            return groupId;
        }

        public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.MultResultEntity.GroupsBean.PlayersBean> getPlayers() {
            return players;
        }

        public int getEnergy() {
            return energy;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        public boolean isComplete() {
            return complete;
        }

        public long getGroupValue() {
            return groupValue;
        }
        /**
         * PlayersBean
         */
        public static class PlayersBean {
            /**
             * Starts false; the setter lets code mark players after the result is built.
             */
            private boolean myGroup;
            /**
             * Starts false; it is settable like myGroup and read through isNullTag.
             */
            private boolean nullTag;
            /**
             * A long id for the student.
             */
            private long stuId;
            private int gold;
            private int energy;
            /**
             * null when no head picture or names were set.
             */
            private ExtraBean extra;
            private boolean complete;
            private long stuValue;

            public void setMyGroup(boolean myGroup) {
                this.myGroup = myGroup;
            }

            public void setNullTag(boolean nullTag) {
                this.nullTag = nullTag;
            }

            public boolean isNullTag() {
                return nullTag;
            }

            public long getStuId() {
                return stuId;
            }

            public int getGold() {
                return gold;
            }

            public int getEnergy() {
                return energy;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public boolean isMyGroup() {
                return myGroup;
            }

            public boolean isComplete() {
                return complete;
            }

            public long getStuValue() {
                return stuValue;
            }

            /** The player's head picture and names. */
            public static class ExtraBean {
                private String iconUrl;
                private String englishName;
                private String chineseName;

                public String getIconUrl() {
                    return iconUrl;
                }

                public String getEnglishName() {
                    return englishName;
                }

                public String getChineseName() {
                    return chineseName;
                }
            }
        }

    }

}
