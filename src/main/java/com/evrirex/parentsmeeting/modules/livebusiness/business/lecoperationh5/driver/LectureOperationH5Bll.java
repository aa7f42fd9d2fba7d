/*
 * Runs the H5 operation page for lecture mode, using the lecture activity URL from property group
 * 1005 and placing the page at LEVEL_H5. The page opens as soon as live info arrives. Notices and
 * topics go to the shared handler, filtered by the registered message types when any are set. For
 * topics, a string snapshot of the previous topic is kept. Once a snapshot exists, a topic is
 * forwarded only when one of the registered keys it carries has a new value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LectureOperationH5Bll extends AbsOperationH5Bll {
    /**
     * Snapshot of the last non-null topic, mapping each key to its toString value. It is rebuilt
     * after every such topic, whether or not that topic was forwarded.
     */
    private final Map<String, String> lastTopic = new HashMap<>();

    LectureOperationH5Bll(Context mContext, OperationH5IRCBll liveBaseBll) {
        super(mContext, liveBaseBll);

    }

    @Override
    void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // showPager is tried while no pager exists, either on the first call or after an earlier
        // call found no URL; once a pager exists, later calls leave it alone.
        if (mOperationH5Pager == null) {
            showPager();
        }
    }

    @Override
    void onNotice(String sourceNick, String target, JSONObject data, int type) {
        super.onNotice(sourceNick, target, data, type);
        if (XesEmptyUtils.isEmpty(msgTypes)) {
            mTopicAndNoticeHandler.onNotice(sourceNick, target, data, type);
        } else {
            // Types are stored as strings, so the int type is compared as decimal text; for
            // example 524 matches "524".
            if (msgTypes.contains("" + type)) {
                mTopicAndNoticeHandler.onNotice(sourceNick, target, data, type);
            }
        }
    }

    @Override
    void onTopic(LiveTopic liveTopic, JSONObject topic, boolean modeChange) {
        super.onTopic(liveTopic, topic, modeChange);
        // A null topic is neither forwarded nor recorded, so the snapshot still holds the previous
        // topic.
        if (topic == null) {
            return;
        }
        if (XesEmptyUtils.isEmpty(msgTypes)) {
            mTopicAndNoticeHandler.onTopic(liveTopic, topic, modeChange);
        } else {
            // With no snapshot yet, the topic is forwarded if it has any registered key at all,
            // whatever the value.
            if (lastTopic.isEmpty()) {
                Iterator<String> iterator = topic.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (msgTypes.contains(key)) {
                        mTopicAndNoticeHandler.onTopic(liveTopic, topic, modeChange);
                        break;
                    }
                }
            } else {
                boolean changed = false;
                // Example: with msgTypes [a, b] and snapshot {a:1, b:2}, topic {a:1, b:3} is
                // forwarded but {a:1} is not. Keys missing from the topic are skipped rather than
                // counted as changed.
                for (String tag : msgTypes) {
                    if (!topic.has(tag)) {
                        continue;
                    }
                    Object topicValue = topic.opt(tag);
                    String topicStringValue = topicValue == null ? null : topicValue.toString();
                    String lastValue = lastTopic.get(tag);
                    if (!TextUtils.equals(topicStringValue, lastValue)) {
                        changed = true;
                        break;
                    }
                }
                if (changed) {
                    mTopicAndNoticeHandler.onTopic(liveTopic, topic, modeChange);
                }
            }
        }
        // The snapshot takes every key of this topic, not only registered ones, so unregistered
        // keys are stored too.
        lastTopic.clear();
        Iterator<String> iterator = topic.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object topicValue = topic.opt(key);
            String topicStringValue = topicValue == null ? null : topicValue.toString();
            lastTopic.put(key, topicStringValue);
        }
    }

    @Override
    protected String getLoadUrl() {
        if (mGetInfo != null) {
            // Returns null before onLiveInited has run, which makes showPager do nothing.
            return mGetInfo.getProperties(1005, OperationH5Config.LEC_OPERATION_H5_ACTIVITY_KEY);
        }
        return null;
    }

    @Override
    protected LiveVideoLevel getViewLevel() {
        return LiveVideoLevel.LEVEL_H5;
    }

}
