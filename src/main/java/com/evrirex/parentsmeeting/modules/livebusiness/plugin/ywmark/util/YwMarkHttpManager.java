/*
 * Builds the JSON POST bodies for the mark endpoints and sends them through the LiveHttpManager
 * given to the constructor, passing the caller's callback straight through. Each method puts its
 * ids into a fresh map, and optional values from the params map are added only when non-empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class YwMarkHttpManager {

    private final LiveHttpManager mHttpManager;

    public YwMarkHttpManager(LiveHttpManager mHttpManager) {
        this.mHttpManager = mHttpManager;
    }


    public void getMarkList(String url, int bizId, int planId, Map<String,String> params, HttpCallBack httpCallBack){
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", bizId);
        // sourceId is fixed at 1 here; getNoSourceIdMarkList builds the same body without it.
        map.put("sourceId", 1);
        map.put("planId", planId);
        if(params!=null && !StringUtils.isEmpty(params.get("stuCouId"))) {
            map.put("stuCouId", params.get("stuCouId"));
        }
        mHttpManager.sendJsonPost(url, map, httpCallBack);
    }

    public void getNoSourceIdMarkList(String url, int bizId, int planId, Map<String,String> params, HttpCallBack httpCallBack){
        Map<String, Object> map = new HashMap<>();
        map.put("bizId", bizId);
        map.put("planId", planId);
        if(params!=null && !StringUtils.isEmpty(params.get("stuCouId"))) {
            map.put("stuCouId", params.get("stuCouId"));
        }
        mHttpManager.sendJsonPost(url, map, httpCallBack);
    }

    public void addWatchTime(String url, int bizId, int planId,int id,Map<String,String> params, HttpCallBack httpCallBack){
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("bizId", bizId);
        map.put("sourceId", 1);
        map.put("planId", planId);
        // The student id is parsed to an int, so a non-numeric value throws NumberFormatException
        // before anything is sent.
        map.put("stuId",Integer.parseInt( UserBll.getInstance().getMyUserInfoEntity().getStuId()));
        // With a null params map no source key is sent at all; with a map, source defaults to 0
        // when pageFrom is empty.
        if(params!=null) {
            if(!StringUtils.isEmpty(params.get("pageFrom"))){
                map.put("source", Integer.parseInt(params.get("pageFrom")));
            }else{
                map.put("source", 0);
            }
            if(!StringUtils.isEmpty(params.get("isNew"))){
                // isNew and courseId are parsed as ints and omitted when empty.
                map.put("isNew", Integer.parseInt(params.get("isNew")));
            }
            if(!StringUtils.isEmpty(params.get("courseId"))){
                map.put("courseId", Integer.parseInt(params.get("courseId")));
            }

        }
        mHttpManager.sendJsonPost(url, map, httpCallBack);
    }

    public void deleteMarkPoint(String delUrl, int bizId, int planId,int id,HttpCallBack httpCallBack) {
        Map<String, Object> map = new HashMap<>();
        // Only the mark id, bizId and planId are sent, with no sourceId or stuId.
        map.put("id", id);
        map.put("bizId", bizId);
        map.put("planId", planId);
        mHttpManager.sendJsonPost(delUrl, map, httpCallBack);

    }
}
