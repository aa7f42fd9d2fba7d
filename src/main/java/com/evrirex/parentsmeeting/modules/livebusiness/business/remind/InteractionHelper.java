/*
 * Keeps track, for the live session, of which interactions are open, keyed by notice code with 1
 * for open and 0 for closed. Two inputs feed the same map through updateState: handleNotice for
 * single notices as they arrive, and handleTopic for a topic snapshot that carries many sections.
 * getCurrentInteractionState then reports one open code. The object is a lazily created singleton.
 * onLiveInited clears the recorded states, while release also empties the code list and drops the
 * instance so the next getInstance builds a new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 记录各互动业务的开启状态
 */
public class InteractionHelper {
    private static final String TAG = "InteractionHelper";
    private static InteractionHelper instance = null;

    private Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * A fixed set of 15 notice codes that this helper follows, filled once in the constructor.
     * handleNotice does not check incoming codes against it.
     */
    private List<Integer> noticeCodeList;
    /**
     * Maps a notice code to its state. Every write in this class stores 0 or 1, and a code absent
     * from the map has no known state.
     */
    private HashMap<Integer, Integer> map;

    private InteractionHelper() {
        noticeCodeList = new ArrayList<>();
        map = new HashMap<>();
        noticeCodeList.clear();
        noticeCodeList.add(106);
        noticeCodeList.add(107);
        noticeCodeList.add(108);
        noticeCodeList.add(109);
        noticeCodeList.add(110);
        noticeCodeList.add(112);
        noticeCodeList.add(113);
        noticeCodeList.add(115);
        noticeCodeList.add(116);
        noticeCodeList.add(117);
        noticeCodeList.add(118);
        noticeCodeList.add(119);
        noticeCodeList.add(125);
        noticeCodeList.add(133);
        noticeCodeList.add(135);
    }

    /**
     * The instance is created on the first call. After release, the next call builds a fresh one
     * with the code list refilled.
     */
    public static InteractionHelper getInstance() {
        if (instance == null) {
            instance = new InteractionHelper();
        }
        return instance;
    }

    public void release() {
        noticeCodeList.clear();
        map.clear();

        instance = null;
    }

    public void onLiveInited() {
        map.clear();
    }

    /**
     * The explicit branches turn one field into 1 or 0. For example, 107 with status 3 gives 0 and
     * with status 1 gives 1. A missing status reads as 0 through optInt, so it counts as open for
     * 107, 109, 117 and 125.
     */
    public void handleNotice(JSONObject data, int noticeCode) {
        if (data == null)
            return;

        /**
         * var open bool，是否打开入口 true：打开 false：关闭
         */
        if (noticeCode == 106) {
            updateState(noticeCode, data.optBoolean("open", false) ? 1 : 0);
        }
        /**
         * var status float->int，status为3时关闭
         */
        else if (noticeCode == 107) {
            updateState(noticeCode, data.optInt("status") != 3 ? 1 : 0);
        }
        /**
         * var status float->int，status为2时关闭
         */
        else if (noticeCode == 109) {
            updateState(noticeCode, data.optInt("status") != 2 ? 1 : 0);
        }
        /**
         * var status 状态 float->int，status为3时关闭
         */
        else if (noticeCode == 117) {
            updateState(noticeCode, data.optInt("status") != 3 ? 1 : 0);
        }
        /**
         * var status 状态 float->int，status为2时关闭
         */
        else if (noticeCode == 125) {
            updateState(noticeCode, data.optInt("status") != 2 ? 1 : 0);
        } else {
            // Every other code, 108 included, changes only when "pub" is present, so a notice
            // without it keeps the earlier state. The code is recorded even if it is not in
            // noticeCodeList.
            if (data.has("pub")) {
                updateState(noticeCode, data.optBoolean("pub", false) ? 1 : 0);
            }
        }
    }

    /**
     * 根据topic中的互动状态更新记录
     */
    public void handleTopic(JSONObject jsonObject, boolean isInTraningMode) {
        // Every section found, in the order checked below, is recorded. A topic that
        // carries both "danmu" and "vote" updates 107 and 108. Code 109 is read from link_mic.open
        // here, while handleNotice reads it from status.
        if (jsonObject == null)
            return;
        // optBoolean defaults to false, so a section without "pub" or "open" records 0. A section
        // without "status" reads as 0 and records 1.
        try {
            if (jsonObject.optJSONObject("openGift") != null) {
                updateState(106,
                        jsonObject.optJSONObject("openGift").optBoolean("open", false) ? 1 : 0);
            }
            if (jsonObject.optJSONObject("danmu") != null) {
                updateState(107, jsonObject.optJSONObject("danmu").optInt("status") == 3 ? 0 : 1);
            }
            if (jsonObject.optJSONObject("vote") != null) {
                updateState(108, jsonObject.optJSONObject("vote").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("link_mic") != null) {
                updateState(109, jsonObject.optJSONObject("link_mic").optBoolean("open") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("interact_test") != null) {
                updateState(110, jsonObject.optJSONObject("interact_test").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("slide_test") != null) {
                updateState(112, jsonObject.optJSONObject("slide_test").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("slide_bigtest") != null) {
                updateState(113, jsonObject.optJSONObject("slide_bigtest").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("slide_voice") != null) {
                updateState(115, jsonObject.optJSONObject("slide_voice").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("nbexperi_test") != null) {
                updateState(116, jsonObject.optJSONObject("nbexperi_test").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("rolePlay") != null) {
                updateState(117, jsonObject.optJSONObject("rolePlay").optInt("status") == 3 ? 0 : 1);
            }
            if (jsonObject.optJSONObject("chat_interact") != null) {
                updateState(118, jsonObject.optJSONObject("chat_interact").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("aisubject") != null) {
                updateState(119, jsonObject.optJSONObject("aisubject").optBoolean("pub") ? 1 : 0);
            }
            if (jsonObject.optJSONObject("video_mic_f") != null || jsonObject.optJSONObject("video_mic") != null) {
                // The training mode picks the "_f" section. If only the other variant is present,
                // nothing is recorded for 125.
                if (isInTraningMode && jsonObject.optJSONObject("video_mic_f") != null) {
                    updateState(125, jsonObject.optJSONObject("video_mic_f").optBoolean("open") ? 1 : 0);
                }
                if (!isInTraningMode && jsonObject.optJSONObject("video_mic") != null) {
                    updateState(125, jsonObject.optJSONObject("video_mic").optBoolean("open") ? 1 : 0);
                }
            }
            // Uses the same variant choice as for 125: only the section matching the mode counts.
            if (jsonObject.optJSONObject("group_speak") != null || jsonObject.optJSONObject("group_speak_f") != null) {
                if (isInTraningMode && jsonObject.optJSONObject("group_speak_f") != null) {
                    updateState(133, jsonObject.optJSONObject("group_speak_f").optBoolean("pub") ? 1 : 0);
                }
                if (!isInTraningMode && jsonObject.optJSONObject("group_speak") != null) {
                    updateState(133, jsonObject.optJSONObject("group_speak").optBoolean("pub") ? 1 : 0);
                }
            }
            if (jsonObject.optJSONObject("slide_speaker") != null) {
                updateState(135, jsonObject.optJSONObject("slide_speaker").optBoolean("pub") ? 1 : 0);
            }
        } catch (Exception e) {
            // Sections handled before a failure keep their updates, and the remaining sections are
            // skipped for this topic.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(InteractionHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Returns the first entry with a state above 0 in HashMap iteration order, which does not
     * follow insertion order. With several open interactions, the one chosen is therefore not
     * fixed by arrival. The returned state is always 1, and null means nothing is recorded as
     * open, including right after onLiveInited.
     */
    public InteractionState getCurrentInteractionState() {
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int key = entry.getKey();
            int value = entry.getValue();
            if (value > 0) {
                InteractionState interactionState = new InteractionState(key, value);
                logger.d("current interaction: " + interactionState);
                return interactionState;
            }
        }
        return null;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller affect this helper, and
     * release empties it for anyone holding it.
     */
    public List<Integer> getNoticeCodeList() {
        return noticeCodeList;
    }

    private void updateState(int noticeCode, int state) {
        map.put(noticeCode, state);
    }

    /**
     * A snapshot of one recorded entry, built only by getCurrentInteractionState.
     */
    public static class InteractionState {
        public int noticeCode;
        public int state;

        public InteractionState(int noticeCode, int state) {
            this.noticeCode = noticeCode;
            this.state = state;
        }

        @Override
        public String toString() {
            return "InteractionState{" + "noticeCode=" + noticeCode + ", state=" + state + '}';
        }
    }
}
