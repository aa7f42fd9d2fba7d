package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import java.util.List;

public class MultResultEntity {
    public List<GroupsBean> groups;
    public int valueType;
    public int winGroup;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public Object getValueText() {
        return null;
    }

    public int getValueType() {
        return valueType;
    }

    public int getWinGroup() {
        return winGroup;
    }


    public static class GroupsBean {
    }
}
