package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity;

import java.util.HashMap;
import java.util.List;

public interface TextLiveMsgEntity {
    CharSequence getInteractId();

    int getMergeType();

    void getParams();

    List<TextLiveMsgEntity> getSubMsgList();

    Object getTags();

    int getTimestamp();

    int getViewType();

    boolean isLatest();

    void setLatest(boolean latest);

    void setParams(ParamsBean params);

    void setTags(HashMap<Object,Object> tags);

    void setTimestamp(long timestamp);

    void setViewType(int viewType);


    public static class AudioBean {
        public Object url;

        public Object getUrl() {
            return url;
        }
    }


    public static class ParamsBean {
    }
}
