/*
 * Registry of one observer per functionId key, kept in a LinkedHashMap so notifications go out in
 * registration order. notifyObserver rebuilds each observer's list from the manager's cache,
 * merging the data of related functionIds when the key has a relation. notifyBubbleCancel calls
 * onMsgBubbleCancel only on the observer whose key equals the given functionId.
 */
package com.evrirex.common.redpoint;

import android.text.TextUtils;

import com.evrirex.common.redpoint.base.DigitRedPointMsgObserver;
import com.evrirex.common.redpoint.base.DigitRedPointMsgObserverable;
import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 小红点观察者注册的server类
 */
public class DigitRedPointMsgServer implements DigitRedPointMsgObserverable {
    /**
     * Re-registering an existing key replaces its observer but keeps the key's original position
     * in iteration order.
     */
    private LinkedHashMap<String, DigitRedPointMsgObserver> observerList;

    public DigitRedPointMsgServer() {
        observerList = new LinkedHashMap<String, DigitRedPointMsgObserver>();
    }

    @Override
    public void registerObserver(String key, DigitRedPointMsgObserver o) {
        if (observerList == null) {
            return;
        }
        observerList.put(key, o);
    }

    @Override
    public void removeObserver(String key) {
        if (observerList != null && observerList.containsKey(key)) {
            observerList.remove(key);
        }
    }

    @Override
    public void notifyObserver() {
        if (observerList == null) {
            return;
        }
        Set<Map.Entry<String, DigitRedPointMsgObserver>> entrySet = observerList.entrySet();
        // An observer whose key has a relation mapping to null or an empty array is skipped
        // without being called.
        for (Map.Entry<String, DigitRedPointMsgObserver> entry : entrySet) {
            String key = entry.getKey();
            List<ObserverData> resulList = new ArrayList<>();
            // key有对应关系时合并关联的多个functionId的数据
            if (DigitRedPointRelationManager.getInstance().containsKey(key)) {
                String[] relation = DigitRedPointRelationManager.getInstance().getRelation(key);
                if (relation == null || relation.length == 0) {
                    continue;
                }
                for (String singlefunctionID : relation) {
                    List<ObserverData> msgDataList = DigitRedPointMsgManager.getInstance().getSingleNodeData(singlefunctionID);
                    if (msgDataList != null) {
                        resulList.addAll(msgDataList);
                    }
                }
            } else {
                List<ObserverData> msgDataList = DigitRedPointMsgManager.getInstance().getSingleNodeData(key);
                if (msgDataList != null) {
                    resulList.addAll(msgDataList);
                }
            }
            // Each observer gets its own new list, which is empty when nothing is cached for its
            // ids.
            entry.getValue().onRedPointUpdate(resulList);
        }
    }

    /**
     * 点击气泡消除后，通知某个具体的入口取消气泡
     */
    @Override
    public void notifyBubbleCancel(String functionId) {
        if (observerList == null) {
            return;
        }
        Set<Map.Entry<String, DigitRedPointMsgObserver>> entrySet = observerList.entrySet();
        for (Map.Entry<String, DigitRedPointMsgObserver> entry : entrySet) {
            // TextUtils.equals treats two nulls as equal, so a null key matches a null functionId.
            if (TextUtils.equals(entry.getKey(), functionId)) {
                entry.getValue().onMsgBubbleCancel(functionId);
            }
        }
    }
}
